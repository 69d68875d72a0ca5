/*
 * Offers app upgrades. checkUpdate starts ThrdUpgradeCheck with the application context;
 * handleUpgrade compares the server's data.version_code with the installed versionCode and, when
 * it is newer, shows a dialog whose OK queues the APK URL with the system DownloadManager and
 * keeps the returned id for getDownloadId.
 */
package com.lanvezo.app.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.lanvezo.app.R;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.pluginplayer.util.VersionUtil;

/**
 * The app's version, the background upgrade check and the upgrade prompt. A newer version is
 * downloaded by the system download manager; UpgradeApkDownLoadBroadcastReceiver installs it.
 */
public class UpgradeManager {
	/**
	 * Stays -1 until the first download is queued; each new download replaces it.
	 */
	private static long downloadId = -1;
	private final Context context;

	public UpgradeManager(Context context) {
		this.context = context;
	}

	public static String getVersionName() {
		return VersionUtil.getInstance().getVersionName();
	}

	/**
	 * Starts the check in the background; HomeActivity hears of its answer.
	 */
	public void checkUpdate() {
		new ThrdUpgradeCheck(context.getApplicationContext()).checkUpgrade();
	}

	public static JsonNode getUpgradeInfo() {
		return UpgradeState.getUpgradeInfo();
	}

	public static long getDownloadId() {
		return downloadId;
	}

	/**
	 * Offers a newer version than this one.
	 */
	public static void handleUpgrade(final Context context, JsonNode root) {
		final JsonNode data = root == null ? null : root.path("data");
		// path never returns null, so data is null only when root is; a missing version_code reads
		// as 0 and is never offered. Example: server 120 against installed 118 shows the dialog,
		// while 118 against 118 returns.
		if (data == null || data.path("version_code").asInt() <= versionCode(context)) {
			return;
		}
		TextView desc = new TextView(context);
		desc.setText(data.path("desc").asText());
		DialogUtil.showDialog(context, "发现新版本" + data.path("version_name").asText(), desc, R.string.ok, new Runnable() {
			@Override
			public void run() {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.path("url").asText()));
				request.setTitle(context.getString(R.string.app_name));
				request.setMimeType("application/vnd.android.package-archive");
				DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadId = manager.enqueue(request);
			}
		}, R.string.cancel, new Runnable() {
			@Override
			public void run() {
			}
		}, true);
	}

	/**
	 * Any lookup failure gives 0, so then any positive server code counts as newer.
	 */
	private static int versionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
