/*
 * Follows the same steps as PlaybackSetupRunnable, but reaches the activity through the
 * MergeFramesTask's activity field. It passes the head image count and first two paths, sends code
 * 2 to messageHandler, then plays videoPath and logs the result.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.util.LogUtil;

class PlaybackTaskRunnable implements Runnable {
    final SaveAndShareActivityA.MergeFramesTask task;

    PlaybackTaskRunnable(SaveAndShareActivityA.MergeFramesTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int size = task.activity.headImgPaths.size();
        // get(0) throws on an empty list. When there is only one path, the second argument stays
        // null.
        String headImgPath1 = task.activity.headImgPaths.get(0);
        String headImgPath2 = null;
        if (size > 1) {
            headImgPath2 = task.activity.headImgPaths.get(1);
        }
        SaveAndShareActivityA.setHeadImgPaths(task.activity.headImgPaths.size(),
                headImgPath1, headImgPath2);
        task.activity.messageHandler.sendEmptyMessage(2);
        LogUtil.logMessage("播放完成  " + SaveAndShareActivityA.play(task.activity.videoPath));
    }
}
