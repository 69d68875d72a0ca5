/*
 * Three connection states: Wi-Fi, mobile data, or none.
 */
package com.lanvezo.app.ienum;

/**
 * The phone's connection, as NetStateReceiver reports it.
 */
public enum NET_STATE {
	WIFI_CONNECTED, MOBILE_CONNECTED, DISCONNECTED
}
