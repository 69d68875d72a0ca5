package com.lanvezo.app.upgrade;

import com.lanvezo.app.pluginplayer.util.VersionUtil;

/**
 * The app's version, as the upgrade check compares it.
 */
public class UpgradeManager {
	public static String getVersionName() {
		return VersionUtil.getInstance().getVersionName();
	}
}
