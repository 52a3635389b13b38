/*
 * Recomposes the matting bitmap once a newly added expression view has been laid out, stores it on
 * the activity under the photo URI, then unregisters itself so it runs a single time.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

import com.jaldalin.magicvideo.ui.widget.RotateZoomDragImageView;

/**
 * Desc 表情布局完成后重新合成抠图
 */

class DecorationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final MattingFragment fragment;
    final RotateZoomDragImageView view;
    DecorationLayoutListener(MattingFragment mattingFragment,RotateZoomDragImageView rotateZoomDragImageView) {
        this.fragment=mattingFragment;
        this.view=rotateZoomDragImageView;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.putMattingBitmap(fragment.photoUri, fragment.composeMattingBitmap());
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
