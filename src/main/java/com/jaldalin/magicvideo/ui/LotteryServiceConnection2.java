/*
 * Keeps activity.lotteryService in step with the binding to LotteryService. On connect it stores
 * the service taken from the binder, and on disconnect it sets the field back to null, so users of
 * the field must check it for null.
 */
package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.util.LogUtil;

class LotteryServiceConnection2 implements ServiceConnection {

	final SaveAndShareActivity activity;

	LotteryServiceConnection2(SaveAndShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.log("SaveAndShareActivity", "onServiceConnected");
		// The cast expects the local LotteryBinder; any other binder type throws
		// ClassCastException.
		LotteryService.LotteryBinder binder = (LotteryService.LotteryBinder) service;
		activity.lotteryService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LogUtil.log("SaveAndShareActivity", "onServiceDisconnected");
		activity.lotteryService = null;
	}
}
