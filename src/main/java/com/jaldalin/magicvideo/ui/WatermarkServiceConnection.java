package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.WatermarkService;

/**
 * Stores the bound WatermarkService on SaveAndShareActivity and registers the activity's observer
 * with it.
 */
class WatermarkServiceConnection implements ServiceConnection {

	final SaveAndShareActivity activity;

	WatermarkServiceConnection(SaveAndShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		WatermarkService.ServiceBinder binder = (WatermarkService.ServiceBinder) arg1;
		activity.watermarkService = binder.getService();
		activity.registerWatermarkObserver(activity.watermarkService);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Unregister while the reference is still set, because clearing it first would pass null.
		activity.unregisterWatermarkObserver(activity.watermarkService);
		activity.watermarkService = null;
	}
}
