/*
 * Public-field holder; RecommendAdapter shows its title and image and hands the whole bean to its
 * listener.
 */
package com.lanvezo.app.bean;

/**
 * A program recommended on a detail screen.
 */
public class RecommendBean {
	public String vid;
	public String title;
	public String image;
	public int attr;
}
