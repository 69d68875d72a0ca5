/*
 * Handles a DownloadManager broadcast for the download id UpgradeManager recorded by launching the
 * package installer on the APK, then exits the app. On Android N and later the installer gets a
 * content URI from DownloadManager. Otherwise, or if that attempt throws, the local file path is
 * queried and opened as a file URI. A missing file or a failed launch shows a toast and keeps the
 * app running.
 */
package com.lanvezo.app.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lanvezo.app.MainApplication;
import com.lanvezo.app.util.ToastUtil;

import java.io.File;

public class UpgradeApkDownLoadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			long currentId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// The extra defaults to -1 when absent, and downloads other than the upgrade one are
			// ignored.
			if (currentId != -1 && currentId == UpgradeManager.getDownloadId()) {
				DownloadManager dManager = null;
				boolean flag = true;
				try {
					dManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						Uri downloadFileUri = dManager
								.getUriForDownloadedFile(currentId);
						
						install.setDataAndType(
								downloadFileUri,
								"application/vnd.android.package-archive");
						// NEW_TASK is needed to start an activity from a receiver's context, and
						// the read grant lets the installer open the content URI.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						context.startActivity(install);
						flag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (flag) {
					String downloadedFilePath = getDownloadedFilePath(dManager,
							currentId);
					if (!TextUtils.isEmpty(downloadedFilePath)
							&& new File(downloadedFilePath).exists()) {
						File apkFile = new File(downloadedFilePath);
						if (!installApk(apkFile, context)) {
							ToastUtil.show(context, "安装失败");
							return;
						}
					} else {
						ToastUtil.show(context, "安装失败");
						return;
					}
				}
				// Reached only after an installer launch succeeded.
				MainApplication.getInstance().exitApp();
			}
		}
	}

	private boolean installApk(File apkFile, Context context) {
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Intent.FLAG_ACTIVITY_NEW_TASK 是必要的
		install.setAction(Intent.ACTION_VIEW);
		String mime = getMimeType(apkFile);
		Uri uri = Uri.fromFile(apkFile);
		install.setDataAndType(uri, mime);
		try {
			context.startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Takes the lowercased text after the last dot, or the whole name if there is no dot. For
	 * example, "App.APK" gives "apk", which is then looked up in MimeTypeMap.
	 */
	private String getMimeType(File file) {
		String fName = file.getName();
		/* 取得扩展名 */
		String suffix = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		/* 依扩展名的类型决定MimeType */
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
	}

	/**
	 * Reads COLUMN_LOCAL_FILENAME from the first row for this id, and returns null if there is no
	 * cursor or no row. The cursor is closed either way.
	 */
	private String getDownloadedFilePath(DownloadManager dManager, long currentId) {
		Cursor c = null;
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(currentId);
			c = dManager.query(query);
			if (c == null) {
				return null;
			}
			if (!c.moveToFirst()) {
				return null;
			}
			return c.getString(c
					.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
