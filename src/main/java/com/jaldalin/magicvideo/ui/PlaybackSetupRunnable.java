/*
 * Passes the activity's head image count and first two paths to setHeadImgPaths, sends code 2 to
 * messageHandler, then calls play on videoPath and logs its return value.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.util.LogUtil;

class PlaybackSetupRunnable implements Runnable {
    final SaveAndShareActivityA activity;

    PlaybackSetupRunnable(SaveAndShareActivityA activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int size = activity.headImgPaths.size();
        // headImgPaths must hold at least one entry. Example: with three paths the count 3 is
        // passed, but only entries 0 and 1.
        String headImgPath1 = activity.headImgPaths.get(0);
        String headImgPath2 = null;
        if (size > 1) {
            headImgPath2 = activity.headImgPaths.get(1);
        }
        SaveAndShareActivityA.setHeadImgPaths(activity.headImgPaths.size(),
                headImgPath1, headImgPath2);
        activity.messageHandler.sendEmptyMessage(2);
        // The log line is written only after play returns, because its result is part of the
        // message.
        LogUtil.logMessage("播放完成  " + SaveAndShareActivityA.play(activity.videoPath));
    }
}
