/*
 * As a TypeReference subclass it keeps List<BookMark> in its generic signature, so Jackson can
 * build BookMark elements.
 */
package com.lanvezo.app.activity;

import com.lanvezo.app.database.BookMark;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * The type Jackson reads the server's bookmarks into.
 */
public class SyncLocalBookMarkListType extends TypeReference<List<BookMark>> {
	public SyncLocalBookMarkListType(FavActivity activity) {
	}
}
