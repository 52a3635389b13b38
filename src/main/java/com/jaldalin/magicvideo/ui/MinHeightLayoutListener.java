/*
 * One-shot layout hook for the left menu. After the first layout it compares the scroll view's
 * height with the content column. If there is room left, it stretches a spacer so the content
 * reaches the bottom, minus 24dp.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;

class MinHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LeftMenuFragment fragment;
    final LinearLayout child;
    final ScrollView parent;
    final View minWidget;

    MinHeightLayoutListener(LeftMenuFragment fragment, LinearLayout child, ScrollView parent, View minWidget) {
        this.fragment = fragment;
        this.child = child;
        this.parent = parent;
        this.minWidget = minWidget;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the spacer resize below does not trigger this hook again.
        child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LogUtil.debug("LeftF", " " + parent.getHeight() + "  " + child.getHeight());
        // Example: if the parent is 1920px, the child is 1500px and 24dp is 72px, then dx = 348
        // and minWidget becomes 348px tall. A dx of zero or less means the content already fills
        // the view, and the spacer is left alone.
        int dx = parent.getHeight() - child.getHeight() - DensityUtil.dpToPx(fragment.activity, 24.0F);
        if (dx > 0) {
            minWidget.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dx));
        }
    }
}
