/*
 * A search result whose fields are all strings, epTotal, attr and length included, set once by the
 * constructor and then only read. There are no setters, so a changed result needs a new object.
 */
package com.lanvezo.app.bean;

/**
 * 搜索结果中的一个节目.
 */
public class SearchProgram {
	private String title;
	private String actors;
	private String tags;
	private String small_image1;
	private String epTotal;
	private String attr;
	private String length;
	private String vid;

	/**
	 * The eight strings are assigned in field order; swapping two arguments still compiles and
	 * silently fills the wrong fields.
	 */
	public SearchProgram(String title, String actors, String tags, String small_image1, String epTotal, String attr,
			String length, String vid) {
		this.title = title;
		this.actors = actors;
		this.tags = tags;
		this.small_image1 = small_image1;
		this.epTotal = epTotal;
		this.attr = attr;
		this.length = length;
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public String getActors() {
		return actors;
	}

	public String getTags() {
		return tags;
	}

	public String getSmall_image1() {
		return small_image1;
	}

	public String getEpTotal() {
		return epTotal;
	}

	public String getAttr() {
		return attr;
	}

	public String getLength() {
		return length;
	}

	public String getVid() {
		return vid;
	}
}
