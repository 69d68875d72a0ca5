/*
 * Stores the bound device uid, nickname, token and user id as strings in SharedData under fixed
 * keys, and reorders query strings. Getters return "" for an empty stored value; setToken and
 * setUUID ignore empty input and keep the old value, and setLocalLogout clears only the UUID.
 */
package com.lanvezo.app.token;

import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.StringUtil;

import java.util.Arrays;

public class TokenUtil {
	/**
	 * 返回绑定的设备uid
	 */
	public static String getBindBoxUid() {
		String uid = SharedData.getInstance().getString("boxuid");
		if (StringUtil.isEmpty(uid)) {
			uid = "";
		}
		return uid;
	}

	/**
	 * 存储绑定的设备uid
	 */
	public static void setBindBoxUid(String uidString) {

		SharedData.getInstance().putString("boxuid", uidString);

	}

	/**
	 * 获取nickname
	 */
	public static String getNickName() {
		String uid = SharedData.getInstance().getString("nickname");
		if (StringUtil.isEmpty(uid)) {
			uid = "";
		}
		return uid;
	}

	/**
	 * 存储nickname
	 */
	public static void setNickName(String uidString) {

		SharedData.getInstance().putString("nickname", uidString);

	}

	public static String getToken() {
		String token = SharedData.getInstance().getString("TOKEN");
		if (StringUtil.isEmpty(token)) {
			token = "";
		}
		return token;
	}

	public static void setToken(String token) {
		if (StringUtil.isEmpty(token)) {
			System.err.println("set token can not null");
			return;
		}
		SharedData.getInstance().putString("TOKEN", token);
	}

	/**
	 * 获取用户id
	 */
	public static String getUUID() {
		String uuid = SharedData.getInstance().getString("UUID");
		if (StringUtil.isEmpty(uuid)) {
			uuid = "";
		}
		return uuid;
	}

	public static void setUUID(String uuid) {
		if (StringUtil.isEmpty(uuid)) {
			System.err.println("uuid is null");
			return;
		}
		SharedData.getInstance().putString("UUID", uuid);
	}

	public static void setLocalLogout() {
		SharedData.getInstance().putString("UUID", "");
	}

	/**
	 * Sorts the &-separated pairs by string order and keeps only those with a non-empty value
	 * after the first =. For example, "b=2&c=&a=1" gives "a=1&b=2", because "c=" splits into one
	 * part.
	 */
	public static String sortContentParams(String content) {

		String result = "";
		if (StringUtil.isEmpty(content)) {
			return result;
		}
		try {

			String[] params = content.split("&");
			if (params == null || params.length < 1) {
				return result;
			}
			// 首先按照ASCII排序
			Arrays.sort(params);

			StringBuilder builder = new StringBuilder();
			String pa[] = null;
			for (String s : params) {
				// A pair such as "k=v=w" splits into three parts but is still appended whole,
				// since only pa[1] is checked.
				pa = s.split("=");
				if (pa == null || pa.length < 2) {
					continue;
				}
				if (!StringUtil.isEmpty(pa[1])) {

					builder.append(s).append("&");

				}
			}
			// Cuts the trailing &. If no pair survived, substring(0, -1) throws and the catch
			// returns "".
			return result = builder.toString().substring(0,
					builder.toString().length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
