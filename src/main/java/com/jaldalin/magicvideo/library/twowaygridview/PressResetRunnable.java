/*
 * Ends the press on an item view and on the list, posts the click action unless the list's data
 * changed, then resets touchMode to -1. The list is reached through the horizontal touch handler
 * the runnable was built with.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

import android.view.View;

class PressResetRunnable
        implements Runnable
{
    final TwoWayAbsListView.HorizontalTouchHandler horizontalTouchHandler;
    final View view;
    final TwoWayAbsListView.PerformClick performClickAction;

    PressResetRunnable(TwoWayAbsListView.HorizontalTouchHandler horizontalTouchHandler, View view, TwoWayAbsListView.PerformClick performClickAction)
    {
        this.horizontalTouchHandler = horizontalTouchHandler;
        this.view = view;
        this.performClickAction = performClickAction;
    }

    @Override
    public void run()
    {
        this.view.setPressed(false);
        this.horizontalTouchHandler.twoWayAbsListView.setPressed(false);
        // When dataChanged is set the click is dropped, yet the pressed state and touchMode are
        // still reset.
        if (!this.horizontalTouchHandler.twoWayAbsListView.dataChanged)
        {
            this.horizontalTouchHandler.twoWayAbsListView.post(this.performClickAction);
        }
        this.horizontalTouchHandler.twoWayAbsListView.touchMode = -1;
    }
}
