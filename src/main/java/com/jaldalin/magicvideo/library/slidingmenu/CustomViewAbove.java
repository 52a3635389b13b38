package com.jaldalin.magicvideo.library.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds the content above the menu and slides it between two pages: page 0 shows the menu, with
 * the content pushed right by the menu's width; page 1 shows the content. A page it settles on,
 * other than the last one, goes to the page listeners through onScrollStateChanged.
 */
class CustomViewAbove extends ViewGroup {

    interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * @param state the page the view settled on: 0 menu, 1 content, 2 secondary menu
         */
        void onScrollStateChanged(int state);
    }

    static class SimplePageChangeListener implements PageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onScrollStateChanged(int state) {
        }
    }

    private static final int SETTLE_DURATION = 300;

    CustomViewBehind behindView;
    private View content;
    private int currentPage = 1;
    private int settledPage = 1;
    private PageChangeListener pageChangeListener;
    private final PageChangeListener internalPageChangeListener = new ChildrenEnablingPageListener(this);
    private final Scroller scroller;
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                pageSettled();
            }
        }
    };
    private int touchModeAbove = SlidingMenu.TOUCHMODE_MARGIN;
    private final int touchMargin;
    private final int touchSlop;
    private final int minimumVelocity;
    private VelocityTracker velocityTracker;
    private boolean touchAllowed;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33F;
    private final Paint fadePaint = new Paint();

    CustomViewAbove(Context context) {
        super(context);
        scroller = new Scroller(context, new QuinticEaseOutInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        touchMargin = (int) (48 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(content);
    }

    void setBehindView(CustomViewBehind behindView) {
        this.behindView = behindView;
    }

    void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    void setTouchMode(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
        invalidate();
    }

    void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    int getCurrentItem() {
        return currentPage;
    }

    private int getMenuWidth() {
        return behindView == null ? 0 : behindView.getMenuWidth();
    }

    private int scrollForPage(int page) {
        return page == 0 ? 0 : getMenuWidth();
    }

    /**
     * Moves to the page, sliding there when smooth and the view has a size; the listeners hear of
     * the page once it is reached.
     */
    void setCurrentItem(int page, boolean smooth) {
        currentPage = page;
        removeCallbacks(settleRunnable);
        scroller.abortAnimation();
        int target = scrollForPage(page);
        if (!smooth || getWidth() == 0 || getScrollX() == target) {
            scrollTo(target, 0);
            pageSettled();
        } else {
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SETTLE_DURATION);
            postOnAnimation(settleRunnable);
        }
    }

    private void pageSettled() {
        if (currentPage == settledPage) {
            return;
        }
        settledPage = currentPage;
        if (pageChangeListener != null) {
            pageChangeListener.onScrollStateChanged(currentPage);
        }
        internalPageChangeListener.onScrollStateChanged(currentPage);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int menuWidth = getMenuWidth();
        if (behindView != null) {
            behindView.setVisibility(l < menuWidth ? VISIBLE : INVISIBLE);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(0, menuWidth == 0 ? 0 : l / (float) menuWidth, l);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int menuWidth = getMenuWidth();
        if (content != null) {
            content.layout(menuWidth, 0, menuWidth + r - l, b - t);
        }
        if (scroller.isFinished()) {
            scrollTo(scrollForPage(currentPage), 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int menuWidth = getMenuWidth();
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds(menuWidth - shadowWidth, 0, menuWidth, getHeight());
            shadowDrawable.draw(canvas);
        }
        if (fadeEnabled && menuWidth > 0) {
            // The menu darkens as the content covers it.
            fadePaint.setColor(Color.argb((int) (255 * fadeDegree * getScrollX() / menuWidth), 0, 0, 0));
            canvas.drawRect(0, 0, menuWidth, getHeight(), fadePaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With the menu showing, touches beside the content belong to the menu below.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && currentPage == 0
                && event.getX() < getMenuWidth() - getScrollX()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                touchAllowed = currentPage == 0 || touchModeAbove == SlidingMenu.TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == SlidingMenu.TOUCHMODE_MARGIN && downX < touchMargin);
                // A tap on the content beside an open menu closes the menu.
                return currentPage == 0;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                return dragging;
            default:
                return false;
        }
    }

    private void startDragIfMoved(MotionEvent event) {
        float dx = event.getX() - downX;
        if (touchAllowed && !dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
            dragging = true;
            lastX = event.getX();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchAllowed;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (dragging) {
                    float scroll = Math.max(0, Math.min(getMenuWidth(), getScrollX() - (event.getX() - lastX)));
                    scrollTo((int) scroll, 0);
                    // The fraction left out of the scroll is kept for the next move.
                    lastX = event.getX() + scroll - (int) scroll;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int page = Math.abs(velocity) > minimumVelocity ? (velocity > 0 ? 0 : 1)
                            : (getScrollX() < getMenuWidth() / 2 ? 0 : 1);
                    setCurrentItem(page, true);
                } else if (currentPage == 0) {
                    setCurrentItem(1, true);
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    setCurrentItem(currentPage, true);
                }
                endTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        velocityTracker.recycle();
        velocityTracker = null;
    }
}
