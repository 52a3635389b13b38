package com.jaldalin.magicvideo.library.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.library.pulltorefresh.ILoadingLayout;

/**
 * The header or footer shown while the list is pulled: an optional image, the state label and the
 * last-updated label below it.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final ImageView imageView;
	private final TextView labelView;
	private final TextView subLabelView;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
		super(context);
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		this.refreshingLabel = refreshingLabel;
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		addView(imageView);
		LinearLayout labels = new LinearLayout(context);
		labels.setOrientation(VERTICAL);
		labels.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView = new TextView(context);
		subLabelView = new TextView(context);
		subLabelView.setVisibility(GONE);
		labels.addView(labelView);
		labels.addView(subLabelView);
		addView(labels);
		labelView.setText(pullLabel);
	}

	/**
	 * Shows the release label once the pull has gone far enough to refresh, the pull label before.
	 */
	public void pulled(boolean farEnough) {
		labelView.setText(farEnough ? releaseLabel : pullLabel);
	}

	public void refreshing() {
		labelView.setText(refreshingLabel);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		subLabelView.setText(label);
		subLabelView.setVisibility(label == null ? GONE : VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		labelView.setTypeface(typeface);
		subLabelView.setTypeface(typeface);
	}
}
