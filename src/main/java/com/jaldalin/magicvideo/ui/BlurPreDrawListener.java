/*
 * One-shot pre-draw hook for LeftMenuFragment. Just before the blur background view draws, it
 * takes that view's drawing cache. If that gives a bitmap, it blurs the bitmap into the header
 * layout and sets the fragment's blurred flag.
 */
package com.jaldalin.magicvideo.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class BlurPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LeftMenuFragment fragment;

    BlurPreDrawListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.blurBackground.buildDrawingCache();
        Bitmap bitmap = fragment.blurBackground.getDrawingCache();
        if (bitmap != null) {
            fragment.blurInto(bitmap, fragment.headLayout);
            fragment.blurred = true;

        }
        // The hook removes itself on its first call, whether or not it got a bitmap, so message 1
        // must add a new one for each image. Returning true lets the current frame draw.
        fragment.blurBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
