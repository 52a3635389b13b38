package com.jaldalin.ad.library.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per ad of the AutoScrollViewFlow; the dot of the ad shown is filled white, the others
 * grey.
 */
public class AutoScrollCircleFlowIndicator extends View implements ViewFlowIndicator {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private AutoScrollViewFlow viewFlow;
    private int currentPosition;

    public AutoScrollCircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewFlow(AutoScrollViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        scrollToPosition(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.count;
        float spacing = 4 * radius;
        float left = (getWidth() - (count - 1) * spacing) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, getHeight() / 2f, radius,
                    i == currentPosition % count ? activePaint : inactivePaint);
        }
    }
}
