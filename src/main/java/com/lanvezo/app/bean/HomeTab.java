/*
 * Plain holder for a home channel's integer id and title, filled through setters; they start as 0
 * and null.
 */
package com.lanvezo.app.bean;

/**
 * A home channel: its id and title.
 */
public class HomeTab {
	private int tabId;
	private String tabTitle;

	public int getTabId() {
		return tabId;
	}

	public void setTabId(int tabId) {
		this.tabId = tabId;
	}

	public String getTabTitle() {
		return tabTitle;
	}

	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}
}
