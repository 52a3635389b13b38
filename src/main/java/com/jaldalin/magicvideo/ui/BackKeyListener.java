/*
 * Turns a back key press into message 1 on the activity's uiHandler and then blocks repeats for
 * one second. In SaveAndShareHandler, code 1 shows the back-confirm dialog and code 3 clears
 * pendingFlag.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.jaldalin.magicvideo.util.LogUtil;

/**
 * Back presses are ignored while pendingFlag is set or once videoPath (the transcoded video) is set.
 */
class BackKeyListener implements View.OnKeyListener {
    final SaveAndShareActivity activity;

    BackKeyListener(SaveAndShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.pendingFlag == false
                    && TextUtils.isEmpty(activity.videoPath)) {
                LogUtil.logMessage("KEYCODE_BACK");
                activity.uiHandler.sendEmptyMessage(1);
                // onKey fires for both the down and the up event of one press and no action is
                // checked, so this flag is what keeps the up event from sending message 1 a second
                // time.
                activity.pendingFlag = true;
                activity.uiHandler.sendEmptyMessageDelayed(3, 1000);
            }
        }
        return false;
    }
}
