/*
 * Describes one downloaded title. When film is true, filmPath and filmSize give the file;
 * otherwise the episodes list carries the files. getEpisodesSize totals the episode sizes and
 * getEpisodesCount their number. Both read the live list that getEpisodes returns, so adding to
 * that list changes both.
 */
package com.lanvezo.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded film, or a series with its downloaded episodes.
 */
public class DownloadedFilm {
	private String filmName;
	private String filmImageUrl;
	private boolean film;
	private String filmPath;
	private long filmSize;
	/**
	 * Never null: it starts empty and has no setter.
	 */
	private List<DownloadedEpisode> episodes = new ArrayList<DownloadedEpisode>();
	private boolean selected;

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getFilmImageUrl() {
		return filmImageUrl;
	}

	public void setFilmImageUrl(String filmImageUrl) {
		this.filmImageUrl = filmImageUrl;
	}

	public boolean isFilm() {
		return film;
	}

	public void setFilm(boolean film) {
		this.film = film;
	}

	/**
	 * The video file of a film.
	 */
	public String getFilmPath() {
		return filmPath;
	}

	public void setFilmPath(String filmPath) {
		this.filmPath = filmPath;
	}

	public long getFilmSize() {
		return filmSize;
	}

	public void setFilmSize(long filmSize) {
		this.filmSize = filmSize;
	}

	public List<DownloadedEpisode> getEpisodes() {
		return episodes;
	}

	public int getEpisodesCount() {
		return episodes.size();
	}

	public long getEpisodesSize() {
		// A long keeps large totals exact: episodes of 300000000 and 2000000000 sum to 2300000000,
		// past the int range.
		long size = 0;
		for (DownloadedEpisode episode : episodes) {
			size += episode.getEpSize();
		}
		return size;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
