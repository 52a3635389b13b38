/*
 * Handles SaveAndShareActivity's UI steps by message code. Code 0 shows the progress popup if
 * there is one and binds WatermarkService through watermarkConnection. Code 1 shows the
 * back-confirm dialog, 2 shows the service tips dialog, 3 clears pendingFlag to end
 * BackKeyListener's one-second block, and 4 binds the lottery service.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.jaldalin.magicvideo.service.WatermarkService;
import com.jaldalin.magicvideo.util.DisplayUtils;
import com.jaldalin.magicvideo.util.LogUtil;

class SaveAndShareHandler extends Handler {
    final SaveAndShareActivity activity;

    SaveAndShareHandler(SaveAndShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.progressPopup != null) {
                    // The popup is centred in rootView and then shifted down by the offset from
                    // DisplayUtils.
                    int yoff = DisplayUtils.getVerticalOffset(activity);
                    activity.progressPopup.showAtLocation(
                            activity.rootView,
                            Gravity.CENTER, 0,
                            yoff);
                }
                // The bind happens even when there is no popup; BIND_AUTO_CREATE starts the
                // service if it is not running.
                activity.bindService(new Intent(activity, WatermarkService.class),
                        activity.watermarkConnection,
                        Context.BIND_AUTO_CREATE);
                break;
            case 1:
                LogUtil.logMessage("mHandler backservice");
                activity.showBackConfirmDialog();
                break;
            case 2:
                activity.showServiceTipsDialog();
                break;
            case 3:
                activity.pendingFlag = false;
                break;
            case 4:
                activity.bindLotteryService();
                break;
        }
    }
}
