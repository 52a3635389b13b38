package com.jaldalin.magicvideo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written where the reached part ends: a red line up
 * to the number, a grey line after it.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
    }

    /**
     * Progress from 0 to 100; values outside are held at the ends.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getFontSpacing() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float gap = 4 * density;
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2.0F;
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / MAX;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.rgb(232, 76, 61));
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, paint);
        }
        float textX = progress > 0 ? reachedEnd + gap : left;
        canvas.drawText(text, textX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.LTGRAY);
        if (textX + textWidth + gap < right) {
            canvas.drawLine(textX + textWidth + gap, centerY, right, centerY, paint);
        }
    }
}
