/*
 * Plain holder with no checks; num is kept as text, and watched defaults to 0 until it is set.
 */
package com.lanvezo.app.database;

/**
 * Where a film was left: the episode number and the position in ms.
 */
public class FilmWatched {
	private String num;
	private long watched;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public long getWatched() {
		return watched;
	}

	public void setWatched(long watched) {
		this.watched = watched;
	}
}
