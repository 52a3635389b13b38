/*
 * Runnable that reloads the VideoMakeFragment's categories by calling loadCategories.
 */
package com.jaldalin.magicvideo.ui;

class RefreshRunnable2 implements Runnable {
    final VideoMakeFragment fragment;

    RefreshRunnable2(VideoMakeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.loadCategories();
    }
}
