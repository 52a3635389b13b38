/*
 * Ends the press on an item view and on the list, posts the click action unless the list's data
 * changed, then resets touchMode to -1. The list is reached through the vertical touch handler the
 * runnable was built with.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

import android.view.View;

class PerformClickRunnable
        implements Runnable
{
    final TwoWayAbsListView.VerticalTouchHandler verticalTouchHandler;
    final View view;
    final TwoWayAbsListView.PerformClick performClickAction;

    PerformClickRunnable(TwoWayAbsListView.VerticalTouchHandler verticalTouchHandler, View view, TwoWayAbsListView.PerformClick performClickAction)
    {
        this.verticalTouchHandler = verticalTouchHandler;
        this.view = view;
        this.performClickAction = performClickAction;
    }

    @Override
    public void run()
    {
        this.view.setPressed(false);
        this.verticalTouchHandler.twoWayAbsListView.setPressed(false);
        // When dataChanged is set the click is dropped, yet the pressed state and touchMode are
        // still reset.
        if (!this.verticalTouchHandler.twoWayAbsListView.dataChanged)
        {
            this.verticalTouchHandler.twoWayAbsListView.post(this.performClickAction);
        }
        this.verticalTouchHandler.twoWayAbsListView.touchMode = -1;
    }
}
