/*
 * Scrolls its text horizontally by 2 px every 15 ms while run keeps reposting itself; the first
 * post or call to run has to come from outside this class. The text width used for wrapping is
 * measured at the first draw after each setText.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollTextView extends TextView implements Runnable {
    private int scrollOffset;
    private int textWidth;
    private boolean paused = false;
    private boolean measured = false;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!measured) {
            // measure text
            getTextWidth();
            measured = true;
        }
    }

    private void getTextWidth() {
        Paint p = getPaint();
        String text = getText().toString();
        textWidth = (int) p.measureText(text);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Forces a new width measurement at the next draw.
        measured = false;
    }

    @Override
    public void run() {
        scrollOffset += 2;
        scrollTo(scrollOffset, 0);
        // When paused, this step still scrolls once but is not reposted, which ends the loop.
        if (paused == false) {
            // With text 300 px wide in a 200 px view, the text moves left until scrollX reaches
            // 300 and then jumps to -200, so it comes back in from the right edge. Before the
            // first draw textWidth is 0, and the first step wraps at once.
            if (getScrollX() >= textWidth) {
                scrollTo(-getWidth(), 0);
                scrollOffset = -getWidth();
            }
            postDelayed(this, 15);
        }
    }
}
