package com.jaldalin.magicvideo.library.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter view at a time; a swipe moves to the next or previous one. The switch listener
 * and the flow indicator hear of each view shown.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private final int touchSlop;
	private Adapter adapter;
	private ViewSwitchListener viewSwitchListener;
	private FlowIndicator indicator;
	private float downX;
	int currentPosition;
	int pendingSelection;
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Shows the current position once the flow has been laid out.
		globalLayoutListener = new ViewFlowLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		requestLayout();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	/**
	 * Shows the position on the next turn of the main loop.
	 */
	public void setSelection(int position) {
		pendingSelection = position;
		post(new ViewFlowSelectionTask(this));
	}

	void updateSelection(int position) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		currentPosition = Math.max(0, Math.min(adapter.getCount() - 1, position));
		removeAllViews();
		View view = adapter.getView(currentPosition, null, this);
		addView(view);
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(view, currentPosition);
		}
		if (indicator != null) {
			indicator.onSwitched(view, currentPosition);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
			updateSelection(currentPosition + (event.getX() < downX ? 1 : -1));
		}
		return true;
	}
}
