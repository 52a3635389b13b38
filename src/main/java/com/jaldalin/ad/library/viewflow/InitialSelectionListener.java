package com.jaldalin.ad.library.viewflow;

import android.view.ViewTreeObserver;

/**
 * Listener used to get first layout Used to set up a minimum state for the
 * adapter
 *
 */
final class InitialSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private AutoScrollViewFlow flow;

    InitialSelectionListener(AutoScrollViewFlow flow) {
        this.flow = flow;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onGlobalLayout() {
        // Removes the flow's layoutListener first, then applies currentAdapterIndex once a layout
        // pass has happened.
        this.flow.getViewTreeObserver().removeGlobalOnLayoutListener(
                this.flow.layoutListener);
        this.flow.setSelection(this.flow.currentAdapterIndex);
    }

}
