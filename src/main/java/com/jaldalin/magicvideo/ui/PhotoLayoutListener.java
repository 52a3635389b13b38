/*
 * Recomposes the head once after the photo view's next global layout, then unregisters itself.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

class PhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CuttingFragment fragment;

    PhotoLayoutListener(CuttingFragment f) {
        fragment = f;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.setHeadBitmap(fragment.headPosition, fragment.composeImage());
        fragment.photoImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
