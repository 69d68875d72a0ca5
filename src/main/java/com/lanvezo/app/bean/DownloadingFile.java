/*
 * Wraps a DownloadFileInfo record from the file downloader library with display strings and an
 * edit-mode flag. Speed and error start as empty strings, so a row can show them before any
 * update.
 */
package com.lanvezo.app.bean;

import org.wlf.filedownloader.DownloadFileInfo;

/**
 * An unfinished download as the list shows it: its record, the last speed or error, and whether
 * it is chosen in edit mode.
 */
public class DownloadingFile {
	/**
	 * Set only by the constructor; a different record needs a new wrapper.
	 */
	private DownloadFileInfo downloadFileInfo;
	private String downloadSpeed = "";
	private String errorInfo = "";
	private boolean selected;

	public DownloadingFile(DownloadFileInfo downloadFileInfo) {
		this.downloadFileInfo = downloadFileInfo;
	}

	public DownloadFileInfo getDownloadFileInfo() {
		return downloadFileInfo;
	}

	public String getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(String downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
