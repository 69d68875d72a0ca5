/*
 * Plain data holder with no logic: only name and title have setters, so tid, title2, icon and pic
 * stay 0 or null unless something writes the fields directly.
 */
package com.lanvezo.app.bean;

/**
 * One live channel in a category's list: its id, name, the programme on now and the next one,
 * the channel logo and the programme picture.
 */
public class TvContent {
	private int tid;
	private String name;
	private String title;
	private String title2;
	private String icon;
	private String pic;

	public int getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle2() {
		return title2;
	}

	public String getIcon() {
		return icon;
	}

	public String getPic() {
		return pic;
	}
}
