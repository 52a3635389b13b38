/*
 * Runs delayed window updates for a PlayerContainerActivity on the handler's thread, chosen by
 * message code. Code 0 re-applies the landscape full-screen and hidden-navigation flags. Code 1
 * hides the video info label. The container posts code 0 one second after switching to landscape,
 * and code 1 one second after the player is prepared.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.jaldalin.magicvideo.util.LogUtil;

class ActivityOrientationHandler extends Handler {
    final PlayerContainerActivity activity;
    
    ActivityOrientationHandler(PlayerContainerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Reads the container's activity field, so setupPlayer must have run before this message
        // is handled.
        case 0:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                LogUtil.log("configuration",
                        "LANDSCAPE>=ICE_CREAM_SANDWICH");
                activity.activity.getWindow().getDecorView().setSystemUiVisibility(flag);
            }
            activity.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            break;
        case 1:
            if (activity.videoInfo != null)
                activity.videoInfo.setVisibility(View.GONE);
            break;
        }
    }
}
