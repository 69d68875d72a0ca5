/*
 * Creates any missing parent folders of a file; with no parent, or one that exists, it does
 * nothing.
 */
package com.fenvelio.knowall.appstore.util;

import java.io.File;

public class FileUtil {
	/**
	 * Makes the folders a file will be written in.
	 */
	public static void createParentDir(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
