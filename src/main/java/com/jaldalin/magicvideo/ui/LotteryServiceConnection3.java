/*
 * Binding callback for LotteryService that hands the bound service to WheelLotteryActivity and
 * shows the service's wheel image on connect. On disconnect it clears the activity's reference.
 */
package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.LotteryService;

class LotteryServiceConnection3
		implements ServiceConnection
{

	final WheelLotteryActivity activity;

	LotteryServiceConnection3(WheelLotteryActivity activity)
	{
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The cast requires the binder to be LotteryService's LotteryBinder; any other binder type
		// throws ClassCastException.
		activity.lotteryService = ((LotteryService.LotteryBinder) service).getService();
		// The wheel shows the image the service downloaded from the server.
		activity.wheelImage.setImageDrawable(Drawable.createFromPath(activity.lotteryService.getLotteryImagePath()));
	}

	public void onServiceDisconnected(ComponentName name)
	{
		// After a disconnect, code reading activity.lotteryService must handle null.
		activity.lotteryService = null;
	}
}
