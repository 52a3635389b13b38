/*
 * Deferred first refresh posted by MyVideoWasUploadFragment; it calls refreshVideos only if a user
 * is logged in when it runs.
 */
package com.jaldalin.magicvideo.ui;

class RefreshRunnable implements Runnable {
    final MyVideoWasUploadFragment fragment;

    RefreshRunnable(MyVideoWasUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.userInfo != null) {
            fragment.refreshVideos();
        }
    }
}
