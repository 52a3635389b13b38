/*
 * Recomposes the head once after the next global layout, then unregisters itself from the hat
 * view's observer.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;

class HatLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CuttingFragment fragment;

    HatLayoutListener(CuttingFragment f) {
        fragment = f;
    }

    @Override
    public void onGlobalLayout() {
        fragment.activity.setHeadBitmap(fragment.headPosition, fragment.composeImage());
        fragment.hatImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
