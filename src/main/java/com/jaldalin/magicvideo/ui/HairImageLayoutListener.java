/*
 * After the hair view lays out, rebuilds the composite matting bitmap, hands it to the activity
 * keyed by the photo URI, and removes itself so later layouts skip it.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

/**
 * Desc 刘海布局完成后重新合成抠图
 */

class HairImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final MattingFragment fragment;
    HairImageLayoutListener(MattingFragment mattingFragment) {
        this.fragment=mattingFragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.putMattingBitmap(fragment.photoUri, fragment.composeMattingBitmap());
        fragment.hairImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
