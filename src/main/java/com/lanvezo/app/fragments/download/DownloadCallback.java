/*
 * Implemented by the activity holding the download pages; DownloadedFragment casts its context to
 * it in onAttach, so the host must implement it.
 */
package com.lanvezo.app.fragments.download;

import android.content.Intent;
import android.view.View;

/**
 * What the download pages ask of the screen that holds them.
 */
public interface DownloadCallback {
	void showLoading(boolean show);

	void setRightButtonText(String text);

	void launchActivity(Intent intent, Class<?> cls);

	void showConfirmDialog(String title, View contentView, String position, View.OnClickListener onPosition,
			String negative, View.OnClickListener onNegative, boolean cancelable);

	void dismissConfirmDialog();
}
