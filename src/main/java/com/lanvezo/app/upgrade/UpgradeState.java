/*
 * Holds the upgrade check's running flag and the server's last answer in static volatile fields,
 * so a value set on one thread is seen by reads on another.
 */
package com.lanvezo.app.upgrade;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The background upgrade check: whether one runs, and the server's answer once it came.
 */
public class UpgradeState {
	private static volatile boolean checking;
	private static volatile JsonNode upgradeInfo;

	public static boolean isChecking() {
		return checking;
	}

	public static void setChecking(boolean checking) {
		UpgradeState.checking = checking;
	}

	public static JsonNode getUpgradeInfo() {
		return upgradeInfo;
	}

	public static void setUpgradeInfo(JsonNode info) {
		upgradeInfo = info;
	}
}
