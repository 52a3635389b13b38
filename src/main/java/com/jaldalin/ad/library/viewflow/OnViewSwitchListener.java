package com.jaldalin.ad.library.viewflow;

import android.view.View;

/**
 * Simple listener used to report current view in ViewFlow
 */
public interface OnViewSwitchListener {
    /**
     * The position may exceed the ad count. The listeners shown take it modulo ads.size().
     */
    void onSwitched(View view, int position);
}
