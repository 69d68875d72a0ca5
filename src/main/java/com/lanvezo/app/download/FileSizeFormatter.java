/*
 * Sizes under 1024 print as whole bytes. Larger ones divide as floats, and Locale.US keeps the
 * decimal point a dot.
 */
package com.lanvezo.app.download;

import java.util.Locale;

/**
 * File sizes for the download lists: 24B, 1.5K, 2.0M, 1.2G.
 */
public class FileSizeFormatter {
	/**
	 * precise gives two decimals instead of one.
	 */
	public static String format(long size, boolean precise) {
		String pattern = precise ? "%.2f%s" : "%.1f%s";
		// Example: 1536 gives 1.5K, or 1.50K when precise.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, pattern, size / 1024f, "K");
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, pattern, size / 1024f / 1024f, "M");
		}
		return String.format(Locale.US, pattern, size / 1024f / 1024f / 1024f, "G");
	}
}
