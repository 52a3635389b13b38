/*
 * Polls the list's VelocityTracker every 40 ms during a vertical fling and ends the fling once the
 * velocity falls below minimumVelocity or isScrollingInDirection returns false. The list is
 * reached through the fling's verticalTouchHandler; on stopping, it sets touchMode and reports a
 * scroll-state change through that handler.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

import android.view.VelocityTracker;

class VerticalFlingRunnable
        implements Runnable
{
    final TwoWayAbsListView.VerticalTouchHandler.FlingRunnable verticalFling;

    VerticalFlingRunnable(TwoWayAbsListView.VerticalTouchHandler.FlingRunnable verticalFling)
    {
        this.verticalFling = verticalFling;
    }

    @Override
    public void run()
    {
        TwoWayAbsListView twoWayAbsListView = this.verticalFling.verticalTouchHandler.twoWayAbsListView;
        VelocityTracker velocityTracker = twoWayAbsListView.velocityTracker;
        // With no tracker the runnable just returns, neither ending the fling nor posting itself
        // again.
        if (velocityTracker != null)
        {
            velocityTracker.computeCurrentVelocity(1000, this.verticalFling.verticalTouchHandler.twoWayAbsListView.maximumVelocity);
            // computeCurrentVelocity with 1000 gives pixels per second, capped at maximumVelocity;
            // the Y velocity is negated before the checks.
            float velocity = -velocityTracker.getYVelocity();
            // keep checking while the fling is still fast enough in the same direction
            if ((Math.abs(velocity) >= this.verticalFling.verticalTouchHandler.twoWayAbsListView.minimumVelocity) && this.verticalFling.isScrollingInDirection(0.0F, velocity))
            {
                this.verticalFling.verticalTouchHandler.twoWayAbsListView.postDelayed(this, 40L);
            }
            else
            {
                this.verticalFling.endFling();
                this.verticalFling.verticalTouchHandler.twoWayAbsListView.touchMode = 3;
                this.verticalFling.verticalTouchHandler.reportScrollStateChange(1);
            }
        }
    }
}
