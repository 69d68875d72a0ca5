/*
 * Holds a program's detail fields and its episode list; EpisodeAdapter shows episodes only when
 * attr is 2. The episode list is final and handed out by getEpisodes, so callers fill it in place.
 */
package com.lanvezo.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A program on the detail screen: attr 1 is a film, 2 a series; the length is in seconds.
 */
public class ProgramDetail {
	private String vid;
	private String image;
	private String title;
	private String info;
	private int attr;
	private String itemCode;
	private int length;
	/**
	 * No setter: clear and add through getEpisodes.
	 */
	private final List<Episode> episodes = new ArrayList<Episode>();

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** The length in whole minutes: 6840 seconds gives 114. */
	public int getLength4Min() {
		// Integer division drops the leftover seconds: 119 gives 1, and anything under 60 gives 0.
		return length / 60;
	}

	public List<Episode> getEpisodes() {
		return episodes;
	}
}
