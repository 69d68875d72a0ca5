/*
 * Plain holder for one rate choice; the player side reads url and noticeCode, and marks the chosen
 * entry with selected.
 */
package com.lanvezo.app.bean;

/**
 * One bitrate of an episode: its name, stream URL, whether it is for members, and the server's
 * notice code (above 0 when this user may not play it).
 */
public class VideoRate {
	private int bitrate;
	private String name;
	private String url;
	private boolean vip;
	/**
	 * Starts at -1 so a rate the server never flagged falls below the above-0 rule and counts as
	 * playable.
	 */
	private int noticeCode = -1;
	/**
	 * Client-side choice state only; it does not come from the server.
	 */
	private boolean selected;

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public int getNoticeCode() {
		return noticeCode;
	}

	public void setNoticeCode(int noticeCode) {
		this.noticeCode = noticeCode;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
