/*
 * Holds a column's four strings, fixed at construction. PopNaviAdapter builds one from each JSON
 * entry, so fields missing from the reply are empty strings, not null.
 */
package com.lanvezo.app.bean;

/**
 * A navigation column: its id, name, the nickname that says how it opens, and its page.
 */
public class Category {
	private final String cid;
	private final String name;
	private final String nickname;
	private final String url;

	public Category(String cid, String name, String nickname, String url) {
		this.cid = cid;
		this.name = name;
		this.nickname = nickname;
		this.url = url;
	}

	public String getCid() {
		return cid;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}
}
