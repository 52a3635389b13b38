/*
 * When run, shows the flow's targetScreen through showScreen. The field is read at run time, not
 * when the runnable is built.
 */
package com.jaldalin.ad.library.viewflow;

/**
 * ViewFlow一直滚动
 *
 */
final class ScrollRunnable implements Runnable {

    private AutoScrollViewFlow flow;

    ScrollRunnable(AutoScrollViewFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void run() {
        AutoScrollViewFlow.showScreen(this.flow, this.flow.targetScreen);
    }
}
