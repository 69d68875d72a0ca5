/*
 * Registers one shared receiver instance on a HomeActivity for the "HomeUpgradeBroadcastAction"
 * action. On that broadcast it passes UpgradeManager's stored upgrade info to
 * UpgradeManager.handleUpgrade. Calls from any other kind of context are ignored.
 */
package com.lanvezo.app.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvezo.app.activity.HomeActivity;

/**
 * 更新用广播接收器
 */
public class HomeUpgradeBroadcastReceiver extends BroadcastReceiver {

	private static HomeUpgradeBroadcastReceiver upgradeBroadcastReceiver = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context instanceof HomeActivity) {
			UpgradeManager.handleUpgrade(context, UpgradeManager.getUpgradeInfo());
		}
	}

	public static void register(Context context) {
		if (context == null) {
			return;
		}
		if (!(context instanceof HomeActivity)) {
			return;
		}
		// Dropping any earlier registration first keeps at most one receiver registered, with the
		// static field pointing at it.
		unregister(context);
		upgradeBroadcastReceiver = new HomeUpgradeBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("HomeUpgradeBroadcastAction");
		context.registerReceiver(upgradeBroadcastReceiver, filter);
	}
	
	public static void unregister(Context context) {
		if (context == null) {
			return;
		}
		if (!(context instanceof HomeActivity)) {
			return;
		}
		// unregisterReceiver throws for a receiver that is not registered, so a null field means
		// there is nothing to undo.
		if(upgradeBroadcastReceiver == null) {
			return;
		}
		context.unregisterReceiver(upgradeBroadcastReceiver);
		upgradeBroadcastReceiver = null;
	}
}
