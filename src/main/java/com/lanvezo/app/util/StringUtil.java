package com.lanvezo.app.util;

public class StringUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The time in milliseconds of a date in the pattern; 0 when it does not parse.
	 */
	public static long parseTime(String time, String pattern) {
		try {
			return new java.text.SimpleDateFormat(pattern).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A file name without its extension: a.mp4 gives a.
	 */
	public static String getFileNameWithoutExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	public static String getFileTitle(String fileName) {
		return getFileNameWithoutExtension(fileName);
	}

	/**
	 * Milliseconds as a play time: 65000 gives 01:05, 3725000 gives 01:02:05.
	 */
	public static String formatTime(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		if (seconds >= 3600) {
			return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * A mobile number with its middle four digits hidden: 138****0001. Other text is returned as is.
	 */
	public static String formatPhone(String phone) {
		if (phone == null || !phone.matches("\\d{11}")) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * A fee in yuan with two decimals: ¥15.00. Text that is no number is returned as is.
	 */
	public static String formatFee(String fee) {
		try {
			return String.format("¥%.2f", Double.parseDouble(fee));
		} catch (Exception e) {
			return fee;
		}
	}
}
