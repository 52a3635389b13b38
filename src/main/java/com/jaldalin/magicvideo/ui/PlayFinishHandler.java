/*
 * On any message, whatever its code, starts TranscodingActivity for a result with request code 0
 * from the static SaveAndShareActivityA.instance.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jaldalin.magicvideo.util.LogUtil;

final class PlayFinishHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        LogUtil.logMessage("play finishqq");
        Intent intent = new Intent(SaveAndShareActivityA.instance, TranscodingActivity.class);
        if (intent != null) {
            SaveAndShareActivityA.instance.startActivityForResult(intent, 0);
        }
    }
}
