/*
 * Bound Android service that plays audio from a URL through one MediaPlayer, controlled by clients
 * through the PlayerBinder stub. Binder play and release calls start a PlayTask or ReleaseTask for
 * this service. playUrl prepares the player asynchronously, and releasePlayer stops, releases and
 * drops it so the next playUrl builds a new one. onCreate registers a call-state listener told to
 * ignore calls until the first playUrl, and onDestroy unregisters it and releases the player.
 */
package com.lanvezo.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvezo.app.util.LogUtil;

public class GbMediaPlayerService extends Service {

	private final String tag = GbMediaPlayerService.class.getSimpleName();

	private MediaPlayer mediaPlayer;

	GbPlayerConnection remoteCallback;
	private PlayerBinder binder;

	private MobilePhoneStateListener phoneStateListener;
	/**
	 * Stays true until the first playUrl turns off call ignoring on the listener; onCreate sets it
	 * back to true.
	 */
	private boolean pendingInit = true;

	public GbMediaPlayerService() {
		this.mediaPlayer = null;
		this.remoteCallback = null;
		this.binder = null;

		this.phoneStateListener = null;
		this.pendingInit = true;
	}

	@Override
	public void onCreate() {
		LogUtil.log(tag, "onCreate...");
		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
		}
		pendingInit = true;

		TelephonyManager telPhoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new MobilePhoneStateListener(this);
        phoneStateListener.setIgnoreCalls(pendingInit);
		// Matched by the LISTEN_NONE call in onDestroy, which removes this registration.
		telPhoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.log(tag, "onBind...");
		// One binder is created on first bind and returned to every later bind until onDestroy
		// clears it.
		if (this.binder == null) {
			this.binder = new PlayerBinder();
		}
		return this.binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
		}
		remoteCallback = null;
		binder = null;
	}
	
	class PlayerBinder extends GbPlayerService.Stub{
		@Override
		public void setCallback(GbPlayerConnection callback) throws RemoteException {
			// Kept until replaced by another setCallback or cleared in onDestroy.
			remoteCallback = callback;
		}

		@Override
		public void play(String url) throws RemoteException {
			(new PlayTask(GbMediaPlayerService.this, url)).execute();
		}
		
		@Override
		public void release() throws RemoteException {
			(new ReleaseTask(GbMediaPlayerService.this)).execute();
		}
	}

	final void playUrl(String url){
		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
		}
		// Runs once per service instance, switching the listener from ignoring calls to handling
		// them.
		if (pendingInit) {
			phoneStateListener.setIgnoreCalls(false);
			pendingInit = false;
		}
		
		try {
			this.mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			this.mediaPlayer.setOnErrorListener(new ErrorListener(this));
			this.mediaPlayer.setDataSource(url);
			// prepareAsync returns at once and reports to the listeners set above; any exception
			// from these calls is only printed, so the caller sees no error.
			this.mediaPlayer.prepareAsync();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final void releasePlayer(){
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
			// Nulling the field makes the next playUrl build a fresh player.
			this.mediaPlayer = null;
		}
	}
	
	public static boolean bind(Context context, ServiceConnection serviceConnection) {
		Intent intent = new Intent();
		intent.setClass(context, GbMediaPlayerService.class);
		// Uses the application context with BIND_AUTO_CREATE, so the service is created if not
		// running; returns what bindService returns.
		return context.getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

}
