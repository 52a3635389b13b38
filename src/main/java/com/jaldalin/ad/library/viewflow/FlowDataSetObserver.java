/*
 * Keeps the flow's adapter index in step when its adapter data changes. On change it looks for the
 * adapter item equal to the child in the current buffer slot, stores that item's index, then
 * resets focus. Invalidation does nothing.
 */
package com.jaldalin.ad.library.viewflow;

import android.database.DataSetObserver;
import android.view.View;

/**
 * Data observer used to know when the adapter data is changing
 */
final class FlowDataSetObserver extends DataSetObserver {

    private AutoScrollViewFlow flow;

    FlowDataSetObserver(AutoScrollViewFlow flow) {
        super();
        this.flow = flow;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onChanged() {
        View v = this.flow.getChildAt(this.flow.currentBufferIndex);
        if (v != null) {
            // This is a linear scan. If no item equals the view, currentAdapterIndex keeps its old
            // value.
            for (int i = 0; i < this.flow.adapter.getCount(); i++) {
                if (v.equals(this.flow.adapter.getItem(i))) {
                    this.flow.currentAdapterIndex = i;
                    break;
                }
            }
        }
        AutoScrollViewFlow.resetFocus(this.flow);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onInvalidated() {

    }

}
