package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded list under the name the make-choice layout (my_make) uses.
 */
public class CornerListView1 extends CornerListView {

    public CornerListView1(Context context) {
        super(context);
    }

    public CornerListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
