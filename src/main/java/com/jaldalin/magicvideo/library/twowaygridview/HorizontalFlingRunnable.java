/*
 * Polls the list's VelocityTracker every 40 ms during a horizontal fling and ends the fling once
 * the velocity falls below minimumVelocity or isScrollingInDirection returns false. The list is
 * reached through the fling's horizontalTouchHandler; on stopping, it sets touchMode and reports a
 * scroll-state change through that handler.
 */
package com.jaldalin.magicvideo.library.twowaygridview;

import android.view.VelocityTracker;

class HorizontalFlingRunnable
        implements Runnable
{
    final TwoWayAbsListView.HorizontalTouchHandler.FlingRunnable horizontalFling;

    HorizontalFlingRunnable(TwoWayAbsListView.HorizontalTouchHandler.FlingRunnable horizontalFling)
    {
        this.horizontalFling = horizontalFling;
    }

    @Override
    public void run()
    {
        TwoWayAbsListView twoWayAbsListView = this.horizontalFling.horizontalTouchHandler.twoWayAbsListView;
        VelocityTracker velocityTracker = twoWayAbsListView.velocityTracker;
        // With no tracker the runnable just returns, neither ending the fling nor posting itself
        // again.
        if (velocityTracker != null)
        {
            velocityTracker.computeCurrentVelocity(1000, this.horizontalFling.horizontalTouchHandler.twoWayAbsListView.maximumVelocity);
            // computeCurrentVelocity with 1000 gives pixels per second, capped at maximumVelocity;
            // the X velocity is negated before the checks.
            float velocity = -velocityTracker.getXVelocity();
            // keep checking while the fling is still fast enough in the same direction
            if ((Math.abs(velocity) >= this.horizontalFling.horizontalTouchHandler.twoWayAbsListView.minimumVelocity) && this.horizontalFling.isScrollingInDirection(0.0F, velocity))
            {
                this.horizontalFling.horizontalTouchHandler.twoWayAbsListView.postDelayed(this, 40L);
            }
            else
            {
                this.horizontalFling.endFling();
                this.horizontalFling.horizontalTouchHandler.twoWayAbsListView.touchMode = 3;
                this.horizontalFling.horizontalTouchHandler.reportScrollStateChange(1);
            }
        }
    }
}
