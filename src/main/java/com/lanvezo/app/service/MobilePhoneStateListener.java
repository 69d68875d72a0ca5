/*
 * Turns phone call state changes into broadcasts with the action GbPlayerBroadcastAction. Each
 * broadcast carries a GBFLAG extra: 1 when the line goes idle after a call, 0 when the phone rings
 * or a call is answered.
 */
package com.lanvezo.app.service;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** 
 * @Description:  监听电话状态变化,并使用广播发送出去 
 */
public class MobilePhoneStateListener extends PhoneStateListener {

	private Context context;
	// 用来存储待广播的意图
	private Intent broadcastIntent = null;
	// 是否忽略电话挂断事件
	private boolean ignoreCalls=false;

	public MobilePhoneStateListener(Context context){
		this.context=context;
	}
	
	/**
	 * 设置是否忽略电话挂断事件
	 * 设置为true时，电话挂断后不再发送广播
	 */
	public void setIgnoreCalls(boolean ignoreCalls) {
		this.ignoreCalls = ignoreCalls;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
			// 挂断
			case TelephonyManager.CALL_STATE_IDLE:
	            // With ignoreCalls set, only the idle broadcast is suppressed. Ringing and
	            // off-hook still send flag 0.
	            if (ignoreCalls){
	                return;
	            }
				// Each state change builds a fresh Intent. The field only keeps the most recent
				// one.
				broadcastIntent = new Intent();
				broadcastIntent.setAction("GbPlayerBroadcastAction");
				// 电话挂断
				broadcastIntent.putExtra("GBFLAG", 1);
				context.sendBroadcast(broadcastIntent);
				break;

			// 响铃
			case TelephonyManager.CALL_STATE_RINGING:
			// 接听
			case TelephonyManager.CALL_STATE_OFFHOOK:
				broadcastIntent = new Intent();
				broadcastIntent.setAction("GbPlayerBroadcastAction");
				// 电话响起或接听
				broadcastIntent.putExtra("GBFLAG", 0);
				context.sendBroadcast(broadcastIntent);
			// Falling through from off-hook into default does nothing more, because default has no
			// statements.
			default:
		}
	}
}
