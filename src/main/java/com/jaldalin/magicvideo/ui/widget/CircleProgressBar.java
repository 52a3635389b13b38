/*
 * Draws a circular progress ring: a light grey full circle with a red arc over it, starting at the
 * top and running clockwise, whose sweep is progress divided by maxProgress times 360 degrees. The
 * setters only store values, and onDraw reads them again on each redraw.
 */
package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private int maxProgress = 100;
    private int progress = 0;
    private int strokeWidth = 4;

    RectF arcBounds = new RectF();
    Paint p = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Uses the smaller side so the ring stays circular in a non-square view, anchored at the
        // top-left corner.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        p.setAntiAlias(true);
        p.setColor(Color.LTGRAY);

        canvas.drawColor(Color.TRANSPARENT);
        p.setStrokeWidth(strokeWidth);
        p.setStyle(Paint.Style.STROKE);

        // Insets the bounds by half the stroke so the stroke is not clipped; with a 100 px square
        // and a stroke of 4, the bounds run from 2 to 98.
        arcBounds.left = strokeWidth/2;
        arcBounds.top = strokeWidth/2;
        arcBounds.right = width - strokeWidth/2;
        arcBounds.bottom = height - strokeWidth/2;

        canvas.drawArc(arcBounds, -90, 360, false, p);

        p.setColor(Color.rgb(237, 73, 68));

        // maxProgress is the divisor and should be positive; progress 25 of 100 gives a 90-degree
        // arc.
        float percent = ((float)progress/(float)maxProgress);

        float angle = 360*percent;

        canvas.drawArc(arcBounds, -90, angle, false, p);

        p.setStrokeWidth(1);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate may be called from any thread, while the invalidate in setProgress has to run
     * on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
