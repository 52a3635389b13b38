/*
 * Keeps the activity's lotteryService field in sync with a bound LotteryService. On connect it
 * takes the service from the LotteryBinder, and on disconnect it sets the field to null. Callers
 * must therefore check the field for null.
 */
package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.util.LogUtil;

class LotteryServiceConnection implements ServiceConnection {
    final MainFragmentActivity activity;

    LotteryServiceConnection(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.debug("MainFragmentActivity", "onServiceConnected");
        // The cast works only for a LotteryService.LotteryBinder; any other binder throws
        // ClassCastException.
        LotteryService.LotteryBinder binder = (LotteryService.LotteryBinder) service;
        activity.lotteryService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil.debug("MainFragmentActivity", "onServiceDisconnected");
        activity.lotteryService = null;
    }
}
