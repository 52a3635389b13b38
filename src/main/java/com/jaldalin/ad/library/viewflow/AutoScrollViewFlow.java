package com.jaldalin.ad.library.viewflow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 自动滚动的ViewFlow: a horizontal pager over an adapter. Each adapter item is a child one flow
 * width after the other (the ad adapters hold a few ads repeated five times); once started, it
 * slides to the next child every timeSpan ms.
 */
public class AutoScrollViewFlow extends AdapterView<Adapter> {

    private static final int SNAP_DURATION = 500; // ms

    Adapter adapter;
    int currentAdapterIndex;
    int currentBufferIndex;
    int currentScreen;
    int targetScreen;
    long timeSpan = 3000;
    Handler handler;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new InitialSelectionListener(this);

    /** the real number of items, one dot each in the indicator */
    int count;

    private Scroller scroller;
    private FlowDataSetObserver dataSetObserver;
    private OnViewSwitchListener viewSwitchListener;
    private ViewFlowIndicator indicator;
    private Runnable scrollRunnable = new ScrollRunnable(this);

    public AutoScrollViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        viewSwitchListener = listener;
    }

    public void setFlowIndicator(ViewFlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
    }

    /** Slides to the next item every timeSpan ms (see AutoScrollHandler). */
    public void startAutoScroll() {
        if (handler == null) {
            handler = new AutoScrollHandler(this);
        }
        handler.removeMessages(0);
        handler.sendMessageDelayed(handler.obtainMessage(0), timeSpan);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            dataSetObserver = new FlowDataSetObserver(this);
            adapter.registerDataSetObserver(dataSetObserver);
        }
        resetFocus(this);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(currentBufferIndex);
    }

    /** Jumps to the item once the flow is laid out, and reports it as switched to. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentAdapterIndex = Math.max(0, Math.min(position, adapter.getCount() - 1));
        currentBufferIndex = currentAdapterIndex;
        targetScreen = currentBufferIndex;
        removeCallbacks(scrollRunnable);
        post(scrollRunnable);
    }

    /** Rebuilds the children from the adapter. */
    static void resetFocus(AutoScrollViewFlow flow) {
        flow.removeAllViewsInLayout();
        for (int i = 0; flow.adapter != null && i < flow.adapter.getCount(); i++) {
            flow.addViewInLayout(flow.adapter.getView(i, null, flow), -1, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        flow.currentBufferIndex = flow.currentAdapterIndex;
        flow.requestLayout();
        flow.invalidate();
    }

    /** Slides to the screen; ScrollRunnable settles there when the slide is over. */
    static void snapToScreen(AutoScrollViewFlow flow, int screen) {
        flow.targetScreen = screen;
        flow.scroller.startScroll(flow.getScrollX(), 0, screen * flow.getWidth() - flow.getScrollX(), 0,
                SNAP_DURATION);
        flow.invalidate();
        flow.removeCallbacks(flow.scrollRunnable);
        flow.postDelayed(flow.scrollRunnable, SNAP_DURATION);
    }

    /** Shows the screen at once and tells the indicator and the listener. */
    static void showScreen(AutoScrollViewFlow flow, int screen) {
        View view = flow.getChildAt(screen);
        if (view == null) {
            return;
        }
        flow.scroller.forceFinished(true);
        flow.currentScreen = screen;
        flow.currentBufferIndex = screen;
        flow.currentAdapterIndex = screen;
        flow.scrollTo(screen * flow.getWidth(), 0);
        if (flow.indicator != null) {
            flow.indicator.onSwitched(view, screen);
        }
        if (flow.viewSwitchListener != null) {
            flow.viewSwitchListener.onSwitched(view, screen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
    }
}
