/*
 * Recomposes the head once after the next global layout. It keeps the expression view so it can
 * unregister from that view's observer.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

import com.jaldalin.magicvideo.ui.widget.RotateZoomDragImageView;

class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CuttingFragment fragment;
    final RotateZoomDragImageView itemView;

    ItemLayoutListener(CuttingFragment f, RotateZoomDragImageView iv) {
        fragment = f;
        itemView = iv;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.setHeadBitmap(fragment.headPosition, fragment.composeImage());
        itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
