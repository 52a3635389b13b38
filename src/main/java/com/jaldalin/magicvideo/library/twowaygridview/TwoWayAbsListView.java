package com.jaldalin.magicvideo.library.twowaygridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.jaldalin.magicvideo.R;

import java.util.ArrayList;

/**
 * An adapter view that scrolls along one axis (horizontal unless the scrollDirection attribute
 * says vertical). It keeps the child of each visible position, recycles children that scroll
 * out per view type, and turns touches into item clicks, long clicks, drags and flings. Where
 * each position goes is up to the subclass.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    static final int TOUCH_MODE_REST = -1;
    static final int TOUCH_MODE_DOWN = 0;
    static final int TOUCH_MODE_TAP = 1;
    static final int TOUCH_MODE_SCROLL = 3;
    static final int TOUCH_MODE_FLING = 4;

    /** Scroll states: idle, dragged by the finger, flinging. */
    static final int SCROLL_STATE_IDLE = 0;
    static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    static final int SCROLL_STATE_FLING = 2;

    final boolean scrollVertically;
    final TouchHandler touchHandler;
    ListAdapter adapter;
    boolean dataChanged;
    boolean cachingStarted;
    int touchMode = TOUCH_MODE_REST;
    VelocityTracker velocityTracker;
    int minimumVelocity;
    int maximumVelocity;
    int touchSlop;
    /** How far the content has scrolled along the axis, in pixels. */
    int scrollOffset;
    /** The child shown for each visible position. */
    final SparseArray<View> activeViews = new SparseArray<View>();
    /** Children that scrolled out, one list per view type, for the adapter to rebind. */
    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int direction = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwoWayAbsListView);
            direction = a.getInt(R.styleable.TwoWayAbsListView_scrollDirection, 0);
            a.recycle();
        }
        scrollVertically = direction == 1;
        touchHandler = scrollVertically ? new VerticalTouchHandler(this) : new HorizontalTouchHandler(this);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        scrapViews.clear();
        scrollOffset = 0;
        dataChanged = true;
        requestLayout();
    }

    /**
     * The furthest the content can scroll, once the subclass has laid it out.
     */
    abstract int getMaxScrollOffset();

    /**
     * Places the children of the visible positions for the current scroll offset.
     */
    abstract void layoutChildren();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    /**
     * Returns the child for the position: the one already showing it, else one the adapter binds,
     * recycled from the scrap of the position's view type. New children get measured by the
     * caller.
     */
    View obtainView(int position) {
        View child = activeViews.get(position);
        if (child != null) {
            return child;
        }
        int type = adapter.getItemViewType(position);
        ArrayList<View> scrap = scrapViews.get(type);
        View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        child = adapter.getView(position, convertView, this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params
                : params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(params.width, params.height);
        lp.viewType = type;
        addViewInLayout(child, -1, lp, true);
        activeViews.put(position, child);
        return child;
    }

    /**
     * Moves the children of positions outside [first, last) to the scrap, all of them when the data
     * changed.
     */
    void recycleOutside(int first, int last) {
        for (int i = activeViews.size() - 1; i >= 0; i--) {
            int position = activeViews.keyAt(i);
            if (dataChanged || position < first || position >= last) {
                View child = activeViews.valueAt(i);
                activeViews.removeAt(i);
                removeViewInLayout(child);
                int type = ((LayoutParams) child.getLayoutParams()).viewType;
                ArrayList<View> scrap = scrapViews.get(type);
                if (scrap == null) {
                    scrap = new ArrayList<View>();
                    scrapViews.put(type, scrap);
                }
                scrap.add(child);
            }
        }
        dataChanged = false;
    }

    /**
     * Scrolls the content by delta pixels within its bounds. Returns false when it could not move.
     */
    boolean trackMotionScroll(int delta) {
        int offset = Math.max(0, Math.min(getMaxScrollOffset(), scrollOffset + delta));
        if (offset == scrollOffset) {
            return false;
        }
        scrollOffset = offset;
        layoutChildren();
        invalidate();
        return true;
    }

    int pointToPosition(int x, int y) {
        for (int i = 0; i < activeViews.size(); i++) {
            View child = activeViews.valueAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return activeViews.keyAt(i);
            }
        }
        return -1;
    }

    void startScrollingCache() {
        if (!cachingStarted) {
            setChildrenDrawnWithCacheEnabled(true);
            setChildrenDrawingCacheEnabled(true);
            cachingStarted = true;
        }
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children see taps; a drag past the touch slop, or a touch during a fling, is the list's.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchHandler.cancel();
            return false;
        }
        touchHandler.onTouchEvent(event);
        return touchMode == TOUCH_MODE_SCROLL || touchMode == TOUCH_MODE_FLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int viewType;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Clicks the item at position once the pressed look is over, unless the data changed.
     */
    class PerformClick implements Runnable {
        View child;
        int position;

        @Override
        public void run() {
            if (!dataChanged && adapter != null && position < adapter.getCount() && child.getParent() == TwoWayAbsListView.this) {
                performItemClick(child, position, adapter.getItemId(position));
            }
        }
    }

    /**
     * Turns the touches along one axis into taps, long presses, drags and flings.
     */
    abstract static class TouchHandler {
        final TwoWayAbsListView twoWayAbsListView;
        final Runnable clearScrollingCache = new CacheCleanupRunnable(this);
        private final Runnable checkForLongPress = new Runnable() {
            @Override
            public void run() {
                View child = twoWayAbsListView.activeViews.get(motionPosition);
                if (twoWayAbsListView.touchMode == TOUCH_MODE_DOWN && child != null && !twoWayAbsListView.dataChanged
                        && twoWayAbsListView.performItemLongClick(child, motionPosition, twoWayAbsListView.adapter.getItemId(motionPosition))) {
                    twoWayAbsListView.touchMode = TOUCH_MODE_REST;
                }
            }
        };
        private int scrollState = SCROLL_STATE_IDLE;
        private int motionPosition;
        private float downCoordinate;
        private float lastCoordinate;

        TouchHandler(TwoWayAbsListView twoWayAbsListView) {
            this.twoWayAbsListView = twoWayAbsListView;
        }

        abstract float coordinate(MotionEvent event);

        /** The tracked velocity along the axis, positive when the content should scroll forward. */
        abstract float velocity(VelocityTracker tracker);

        abstract Fling fling();

        /** Clears the pressed look after a tap and posts the click. */
        abstract Runnable newPressReset(View child, PerformClick performClick);

        /**
         * Tells a change of scroll state: scrolling keeps child drawing caches; back at rest they
         * are let go.
         */
        void reportScrollStateChange(int state) {
            if (state == scrollState) {
                return;
            }
            scrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                twoWayAbsListView.post(clearScrollingCache);
            } else {
                twoWayAbsListView.removeCallbacks(clearScrollingCache);
                twoWayAbsListView.startScrollingCache();
            }
        }

        boolean onTouchEvent(MotionEvent event) {
            TwoWayAbsListView view = twoWayAbsListView;
            if (view.velocityTracker == null) {
                view.velocityTracker = VelocityTracker.obtain();
            }
            view.velocityTracker.addMovement(event);
            float position = coordinate(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downCoordinate = lastCoordinate = position;
                    if (view.touchMode == TOUCH_MODE_FLING) {
                        // The fling goes on while the finger keeps moving with it.
                        fling().flywheelTouch();
                    } else {
                        view.touchMode = TOUCH_MODE_DOWN;
                        motionPosition = view.pointToPosition((int) event.getX(), (int) event.getY());
                        if (motionPosition >= 0 && view.onItemLongClickListener != null) {
                            view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view.touchMode == TOUCH_MODE_DOWN && Math.abs(position - downCoordinate) > view.touchSlop) {
                        view.removeCallbacks(checkForLongPress);
                        view.touchMode = TOUCH_MODE_SCROLL;
                        reportScrollStateChange(SCROLL_STATE_TOUCH_SCROLL);
                    }
                    if (view.touchMode == TOUCH_MODE_SCROLL) {
                        int delta = (int) (lastCoordinate - position);
                        view.trackMotionScroll(delta);
                        lastCoordinate -= delta;
                    } else {
                        lastCoordinate = position;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    view.removeCallbacks(checkForLongPress);
                    if (view.touchMode == TOUCH_MODE_DOWN) {
                        View child = view.activeViews.get(motionPosition);
                        if (child != null && !view.dataChanged) {
                            PerformClick performClick = view.new PerformClick();
                            performClick.child = child;
                            performClick.position = motionPosition;
                            child.setPressed(true);
                            view.setPressed(true);
                            view.touchMode = TOUCH_MODE_TAP;
                            view.postDelayed(newPressReset(child, performClick), ViewConfiguration.getPressedStateDuration());
                        } else {
                            view.touchMode = TOUCH_MODE_REST;
                        }
                    } else if (view.touchMode == TOUCH_MODE_SCROLL) {
                        view.velocityTracker.computeCurrentVelocity(1000, view.maximumVelocity);
                        float velocity = velocity(view.velocityTracker);
                        if (Math.abs(velocity) > view.minimumVelocity) {
                            fling().start((int) velocity);
                        } else {
                            view.touchMode = TOUCH_MODE_REST;
                            reportScrollStateChange(SCROLL_STATE_IDLE);
                        }
                    }
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancel();
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Ends a touch that a child took: no long press, no scrolling by this touch.
         */
        void cancel() {
            twoWayAbsListView.removeCallbacks(checkForLongPress);
            if (twoWayAbsListView.touchMode != TOUCH_MODE_FLING && twoWayAbsListView.touchMode != TOUCH_MODE_TAP) {
                twoWayAbsListView.touchMode = TOUCH_MODE_REST;
                reportScrollStateChange(SCROLL_STATE_IDLE);
            }
            recycleVelocityTracker();
        }

        private void recycleVelocityTracker() {
            if (twoWayAbsListView.velocityTracker != null) {
                twoWayAbsListView.velocityTracker.recycle();
                twoWayAbsListView.velocityTracker = null;
            }
        }

        /**
         * Scrolls on after the finger lifts, slowing down, one step per frame.
         */
        abstract class Fling implements Runnable {
            private final Scroller scroller = new Scroller(twoWayAbsListView.getContext());
            private int lastFlingOffset;
            private int flingVelocity;
            /** Checks, 40 ms after a touch lands on a fling, whether the finger still drives it. */
            Runnable checkFlywheel;

            void start(int velocity) {
                flingVelocity = velocity;
                lastFlingOffset = 0;
                scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                twoWayAbsListView.touchMode = TOUCH_MODE_FLING;
                reportScrollStateChange(SCROLL_STATE_FLING);
                twoWayAbsListView.postOnAnimation(this);
            }

            @Override
            public void run() {
                if (twoWayAbsListView.touchMode != TOUCH_MODE_FLING) {
                    return;
                }
                boolean more = scroller.computeScrollOffset();
                int delta = scroller.getCurrX() - lastFlingOffset;
                lastFlingOffset = scroller.getCurrX();
                // A step the content cannot take means it reached an end.
                boolean stopped = delta != 0 && !twoWayAbsListView.trackMotionScroll(delta);
                if (more && !stopped) {
                    twoWayAbsListView.postOnAnimation(this);
                } else {
                    endFling();
                }
            }

            void flywheelTouch() {
                twoWayAbsListView.postDelayed(checkFlywheel, 40);
            }

            /**
             * Whether a velocity beyond threshold goes the way the fling goes.
             */
            boolean isScrollingInDirection(float threshold, float velocity) {
                return flingVelocity > 0 ? velocity > threshold : velocity < -threshold;
            }

            void endFling() {
                twoWayAbsListView.touchMode = TOUCH_MODE_REST;
                twoWayAbsListView.removeCallbacks(this);
                twoWayAbsListView.removeCallbacks(checkFlywheel);
                scroller.abortAnimation();
                reportScrollStateChange(SCROLL_STATE_IDLE);
            }
        }
    }

    static class HorizontalTouchHandler extends TouchHandler {
        private final FlingRunnable flingRunnable = new FlingRunnable();

        HorizontalTouchHandler(TwoWayAbsListView twoWayAbsListView) {
            super(twoWayAbsListView);
        }

        @Override
        float coordinate(MotionEvent event) {
            return event.getX();
        }

        @Override
        float velocity(VelocityTracker tracker) {
            return -tracker.getXVelocity();
        }

        @Override
        Fling fling() {
            return flingRunnable;
        }

        @Override
        Runnable newPressReset(View child, PerformClick performClick) {
            return new PressResetRunnable(this, child, performClick);
        }

        class FlingRunnable extends Fling {
            final HorizontalTouchHandler horizontalTouchHandler = HorizontalTouchHandler.this;

            FlingRunnable() {
                checkFlywheel = new HorizontalFlingRunnable(this);
            }
        }
    }

    static class VerticalTouchHandler extends TouchHandler {
        private final FlingRunnable flingRunnable = new FlingRunnable();

        VerticalTouchHandler(TwoWayAbsListView twoWayAbsListView) {
            super(twoWayAbsListView);
        }

        @Override
        float coordinate(MotionEvent event) {
            return event.getY();
        }

        @Override
        float velocity(VelocityTracker tracker) {
            return -tracker.getYVelocity();
        }

        @Override
        Fling fling() {
            return flingRunnable;
        }

        @Override
        Runnable newPressReset(View child, PerformClick performClick) {
            return new PerformClickRunnable(this, child, performClick);
        }

        class FlingRunnable extends Fling {
            final VerticalTouchHandler verticalTouchHandler = VerticalTouchHandler.this;

            FlingRunnable() {
                checkFlywheel = new VerticalFlingRunnable(this);
            }
        }
    }
}
