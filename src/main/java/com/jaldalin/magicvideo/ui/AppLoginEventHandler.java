/*
 * Forwards SMS SDK callbacks to the login activity: event 2 goes to onSmsEvent, event 3 to
 * onSmsReceived, both with result and data unchanged; any other event is ignored.
 */
package com.jaldalin.magicvideo.ui;

import cn.smssdk.EventHandler;

class AppLoginEventHandler extends EventHandler {
    final AppLoginActivity activity;

    AppLoginEventHandler(AppLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // Raw SMS SDK event codes
        if (event == 2) {
            activity.onSmsEvent(result, data);
        } else if(event == 3) {
            activity.onSmsReceived(result, data);
        }
    }
}
