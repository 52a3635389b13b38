/*
 * Runs once after the menu header is laid out. It creates a center-cropped ImageView the size of
 * the header and inserts it at index 0, behind the header's other children. It then unregisters
 * itself and sends message 0 to load the image that will be blurred.
 */
package com.jaldalin.magicvideo.ui;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class HeadImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LeftMenuFragment fragment;

    HeadImageLayoutListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.blurBackground = new ImageView(fragment.activity);
        fragment.blurBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header's width and height are only known after layout, which is why the sizing
        // happens in this callback and not in onCreateView.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(fragment.headLayout.getWidth(), fragment.headLayout.getHeight());
        fragment.headLayout.addView(fragment.blurBackground, 0, imageParams);
        fragment.headLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.handler.sendEmptyMessage(0);
    }
}
