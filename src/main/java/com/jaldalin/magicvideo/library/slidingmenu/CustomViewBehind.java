package com.jaldalin.magicvideo.library.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the menu under the content, as wide as the screen less the behind offset. While its
 * children are disabled it keeps every touch from them.
 */
class CustomViewBehind extends ViewGroup {
    private View content;
    private int behindOffset;
    private boolean childrenEnabled;

    CustomViewBehind(Context context) {
        super(context);
    }

    void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(content);
    }

    void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    int getMenuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    void setChildrenEnabled(boolean enabled) {
        childrenEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !childrenEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !childrenEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (content != null) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }
}
