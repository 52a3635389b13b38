/*
 * After the hat view lays out, rebuilds the composite matting bitmap, stores it on the activity
 * under the photo URI, then detaches so it fires a single time.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

/**
 * Desc 帽子布局完成后重新合成抠图
 */

class HatImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final MattingFragment fragment;
    HatImageLayoutListener(MattingFragment mattingFragment) {
        this.fragment=mattingFragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.putMattingBitmap(fragment.photoUri, fragment.composeMattingBitmap());
        fragment.hatImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
