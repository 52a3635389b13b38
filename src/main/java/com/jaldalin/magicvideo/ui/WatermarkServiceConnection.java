/*
 * Keeps SaveAndShareActivity.watermarkService in step with the binding and registers the activity
 * as the service's observer while it is bound. On disconnect, unregister is called before the
 * field is cleared, so it still receives the old service instance.
 */
package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.WatermarkService;

class WatermarkServiceConnection implements ServiceConnection {

	final SaveAndShareActivity activity;

	WatermarkServiceConnection(SaveAndShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast expects the local ServiceBinder; any other binder type throws
		// ClassCastException.
		WatermarkService.ServiceBinder binder = (WatermarkService.ServiceBinder) service;
		activity.watermarkService = binder.getService();
		activity.registerWatermarkObserver(activity.watermarkService);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.unregisterWatermarkObserver(activity.watermarkService);
		activity.watermarkService = null;
	}
}
