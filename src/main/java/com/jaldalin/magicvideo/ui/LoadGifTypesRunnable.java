/*
 * Wraps a call to the fragment's loadGifTypes so it can be posted to a Handler with a delay.
 */
package com.jaldalin.magicvideo.ui;

class LoadGifTypesRunnable implements Runnable {

    final GifMakeFragment fragment;

    LoadGifTypesRunnable(GifMakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadGifTypes();
    }

}
