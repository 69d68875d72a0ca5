/*
 * Immutable record of one ad material.
 */
package com.lanvezo.app.ad;

/**
 * One ad material: its image url, kind and size (0 when not given).
 */
public class Mtr {
	public enum Type {
		GIF, JPG, PNG
	}

	private String url;
	/**
	 * Null when the url's extension is none of gif, jpg, jpeg or png, as AdParser sets it.
	 */
	private Type type;
	/**
	 * w and h are 0 when the server left them out.
	 */
	private int w;
	private int h;

	public Mtr(String url, Type type, int w, int h) {
		this.url = url;
		this.type = type;
		this.w = w;
		this.h = h;
	}

	public String getUrl() {
		return url;
	}

	public Type getType() {
		return type;
	}

	public int getW() {
		return w;
	}

	public int getH() {
		return h;
	}
}
