/*
 * Service connection that stores the bound TranscodingService on the activity and hands it to
 * attachToService; on disconnect it detaches and clears the reference.
 */
package com.jaldalin.magicvideo.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldalin.magicvideo.service.TranscodingService;

class TranscodingConnection implements ServiceConnection {
    final TranscodingActivity activity;

    TranscodingConnection(TranscodingActivity transcodingActivity) {
        this.activity = transcodingActivity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a TranscodingService.LocalBinder or this cast throws.
        activity.transcodingService = ((TranscodingService.LocalBinder) binder).getService();
        activity.attachToService(activity.transcodingService);
    }

    public void onServiceDisconnected(ComponentName name) {
        // Detaching happens before the field is nulled so detachFromService still receives the old
        // service.
        this.activity.detachFromService(activity.transcodingService);
        activity.transcodingService = null;
    }
}
