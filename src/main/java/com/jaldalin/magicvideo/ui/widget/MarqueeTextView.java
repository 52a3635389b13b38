/*
 * Keeps a TextView's marquee running without real focus by always reporting itself as focused.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // Focus-loss events are not passed on, so losing view focus does not stop the marquee.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Window focus is treated the same way: only gaining it reaches TextView.
        if (focused)
            super.onWindowFocusChanged(focused);
    }

    /**
     * TextView scrolls marquee text only while the view is focused or selected, so returning true
     * keeps it scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
