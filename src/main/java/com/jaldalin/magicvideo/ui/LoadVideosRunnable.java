/*
 * Delayed start-up step: it queues message 0 so the handler builds the share dialog, then launches
 * a new LoadVideosTask.
 */
package com.jaldalin.magicvideo.ui;

class LoadVideosRunnable implements Runnable {

    final MyVideoWillUploadFragment fragment;

    LoadVideosRunnable(MyVideoWillUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(0);
        fragment.new LoadVideosTask().execute();
    }
}
