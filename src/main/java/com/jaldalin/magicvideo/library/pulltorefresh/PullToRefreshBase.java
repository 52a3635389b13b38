package com.jaldalin.magicvideo.library.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.pulltorefresh.internal.LoadingLayout;

/**
 * A list or grid that refreshes when pulled down at its top or pulled up at its end. The header
 * (or footer) grows with the pull; released past its refresh height it stays showing and the
 * listener is told, until onRefreshComplete() hides it.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends AbsListView> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The pull moves the header half as far as the finger. */
	private static final float FRICTION = 2.0F;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int refreshHeight;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private boolean beingDragged;
	private boolean pullingFromStart;
	private float initialY;
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mode.ordinal())];
			a.recycle();
		}
		headerLayout = new LoadingLayout(context, getResources().getString(R.string.ptr_pull_label),
				getResources().getString(R.string.ptr_release_label), getResources().getString(R.string.ptr_refreshing_label));
		footerLayout = new LoadingLayout(context, getResources().getString(R.string.ptr_pull_up_label),
				getResources().getString(R.string.ptr_release_label), getResources().getString(R.string.ptr_refreshing_label));
		// The inner view gets the XML attributes too, so numColumns and the like apply to it.
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Shows the header as if pulled from the start (or the footer when the mode only pulls from
	 * the end) and tells the listener. Does nothing while refreshing or when pulling is disabled.
	 * The header shows at once whether or not doScroll asks for a scroll.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!refreshing && mode != Mode.DISABLED) {
			startRefreshing(mode.permitsPullFromStart());
		}
	}

	/**
	 * Ends the refresh and hides the header or footer.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		showLoadingLayout(headerLayout, 0);
		showLoadingLayout(footerLayout, 0);
	}

	private void startRefreshing(boolean fromStart) {
		refreshing = true;
		LoadingLayout layout = fromStart ? headerLayout : footerLayout;
		layout.refreshing();
		showLoadingLayout(layout, refreshHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void showLoadingLayout(LoadingLayout layout, int height) {
		layout.setVisibility(height > 0 ? VISIBLE : GONE);
		LayoutParams params = (LayoutParams) layout.getLayoutParams();
		params.height = height;
		layout.setLayoutParams(params);
	}

	private boolean isReadyForPullStart() {
		Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		return refreshableView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isReadyForPullEnd() {
		Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1 && last != null
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initialY;
				if (!beingDragged && Math.abs(dy) > touchSlop) {
					if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
						beingDragged = true;
						pullingFromStart = true;
					} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
						beingDragged = true;
						pullingFromStart = false;
					}
				}
				break;
			default:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the touch, e.g. an empty list.
				initialY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					onInterceptTouchEvent(event);
				}
				if (beingDragged) {
					LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
					float moved = pullingFromStart ? event.getY() - initialY : initialY - event.getY();
					pullDistance = Math.max(0, Math.round(moved / FRICTION));
					layout.pulled(pullDistance >= refreshHeight);
					showLoadingLayout(layout, pullDistance);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= refreshHeight) {
						startRefreshing(pullingFromStart);
					} else {
						onRefreshComplete();
					}
					pullDistance = 0;
				}
				return true;
			default:
				return false;
		}
	}
}
