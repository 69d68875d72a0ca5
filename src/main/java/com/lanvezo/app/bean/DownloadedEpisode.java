/*
 * Plain holder for one downloaded episode's name, number, image URL, file path and size, plus a
 * selected flag. DownloadedFilm adds up epSize over its episodes, so the size needs the same unit
 * as a film's.
 */
package com.lanvezo.app.bean;

/**
 * A downloaded episode of a series.
 */
public class DownloadedEpisode {
	private String epName;
	private int epNum;
	private String epImageUrl;
	private String epPath;
	/**
	 * Summed by DownloadedFilm.getEpisodesSize.
	 */
	private long epSize;
	/**
	 * Starts false; it is changed only through setSelected.
	 */
	private boolean selected;

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public int getEpNum() {
		return epNum;
	}

	public void setEpNum(int epNum) {
		this.epNum = epNum;
	}

	public String getEpImageUrl() {
		return epImageUrl;
	}

	public void setEpImageUrl(String epImageUrl) {
		this.epImageUrl = epImageUrl;
	}

	/**
	 * The video file.
	 */
	public String getEpPath() {
		return epPath;
	}

	public void setEpPath(String epPath) {
		this.epPath = epPath;
	}

	public long getEpSize() {
		return epSize;
	}

	public void setEpSize(long epSize) {
		this.epSize = epSize;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
