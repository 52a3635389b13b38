/*
 * Recomposes the head once after the next global layout, then unregisters itself from the hair
 * view's observer.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

class HairLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CuttingFragment fragment;

    HairLayoutListener(CuttingFragment f) {
        fragment = f;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.setHeadBitmap(fragment.headPosition, fragment.composeImage());
        fragment.hairImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
