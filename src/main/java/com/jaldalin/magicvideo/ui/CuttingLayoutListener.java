/*
 * One-shot global layout callback that runs CuttingActivity.initLayout once views are laid out,
 * then unregisters itself from the observer of contentView.
 */
package com.jaldalin.magicvideo.ui;

class CuttingLayoutListener
        implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final CuttingActivity activity;

    CuttingLayoutListener(CuttingActivity cuttingactivity) {
        activity = cuttingactivity;
    }


    public void onGlobalLayout() {
        activity.initLayout();
        // Removing the listener keeps initLayout from running again on every later layout pass.
        activity.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
