package com.lanvezo.app.util;

public class StringUtil {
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
}
