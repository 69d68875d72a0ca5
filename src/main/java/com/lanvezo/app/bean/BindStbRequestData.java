/*
 * Gathers a device string and lists of SyncBookMark and SyncHistory records into public fields.
 * Both lists start empty, so a body with nothing to send still has lists, not nulls.
 */
package com.lanvezo.app.bean;

import com.lanvezo.app.database.SyncBookMark;
import com.lanvezo.app.database.SyncHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The body that hands the phone's favourites and history to the bound TV box.
 */
public class BindStbRequestData {
	public String device;
	public List<SyncBookMark> bookmarks = new ArrayList<>();
	public List<SyncHistory> history = new ArrayList<>();
}
