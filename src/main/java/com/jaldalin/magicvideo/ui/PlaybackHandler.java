/*
 * Handles playback events for SaveAndShareActivityA by message code. Code 1 shows text in
 * videoInfo, 2 hides it, 3 starts a MergeFramesTask, 4 opens TranscodingActivity for a result, and
 * 5 finishes both the root activity and the current instance. Other codes are ignored.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jaldalin.magicvideo.util.LogUtil;

import org.libsdl.app.SDLActivity;

class PlaybackHandler extends Handler {
    final SaveAndShareActivityA activity;

    PlaybackHandler(SaveAndShareActivityA activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // msg.obj must be a String or null; any other type throws ClassCastException.
                String playInfoStr = (String) msg.obj;
                if (playInfoStr != null) {
                    activity.videoInfo.setText(playInfoStr);
                }
                break;
            case 2:
                if (activity.videoInfo != null) {
                    activity.videoInfo.setVisibility(View.GONE);
                }
                break;
            case 3:
                // MergeFramesTask is an inner class, so it is created through the activity held by
                // this handler.
                SaveAndShareActivityA.MergeFramesTask mergeFramesTask = activity.new MergeFramesTask();
                mergeFramesTask.execute();
                break;
            case 4:
                LogUtil.logMessage("play finish");
                // This uses the static instance rather than the activity field, so instance must
                // be set when code 4 arrives.
                Intent intent = new Intent(SaveAndShareActivityA.instance, TranscodingActivity.class);
                if (intent != null) {
                    SaveAndShareActivityA.instance.startActivityForResult(intent, 0);
                }
                break;
            case 5:
                if (!SDLActivity.h) {
                    SDLActivity.i();
                }
                // Both static references must be set before code 5 arrives; the root activity is
                // finished before the current instance.
                SaveAndShareActivityA.rootActivity.finish();
                SaveAndShareActivityA.instance.finish();
                break;
        }
    }
}
