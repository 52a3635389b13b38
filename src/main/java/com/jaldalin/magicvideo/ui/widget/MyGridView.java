/*
 * Makes a GridView measure to the full height of all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; MAX_VALUE >> 2 is the largest size that fits the 30
        // size bits of a MeasureSpec, and it is paired with AT_MOST mode.
        super
                .onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
