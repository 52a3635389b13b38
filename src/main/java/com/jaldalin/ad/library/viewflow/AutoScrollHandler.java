package com.jaldalin.ad.library.viewflow;

import android.os.Handler;
import android.os.Message;

/*
 * Autoscroll Handler
 */
final class AutoScrollHandler extends Handler {

    private AutoScrollViewFlow flow;

    AutoScrollHandler(AutoScrollViewFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            if (this.flow.getChildCount() > 1) {
                // The next screen wraps by child count: with 3 children, screen 2 gives (2+1)%3 =
                // 0.
                int position = (this.flow.currentScreen + 1)
                        % this.flow.getChildCount();

                // Wrapping to 0 jumps straight there with setSelection instead of snapping across.
                if (position == 0) { // the scrolled to the bottom of the page,
                    // scroll to the starting section
                    this.flow.setSelection(0);
                } else { // perform normal rolling
                    AutoScrollViewFlow.snapToScreen(this.flow, position);
                }
            }
            // Schedule the next scroll
            msg = this.flow.handler.obtainMessage(0);
            // Rescheduled even with one or no children, but an exception thrown above skips this,
            // so the loop stops.
            sendMessageDelayed(msg,
                    this.flow.timeSpan); // X milliseconds to send again
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
