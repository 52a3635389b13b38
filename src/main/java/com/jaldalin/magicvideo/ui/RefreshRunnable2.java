package com.jaldalin.magicvideo.ui;

class RefreshRunnable2 implements Runnable {
    final VideoMakeFragment fragment;

    RefreshRunnable2(VideoMakeFragment fragment1) {
        fragment = fragment1;
    }

    public void run() {
        fragment.loadCategories();
    }
}
