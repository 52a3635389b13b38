/*
 * Loading indicator with three states that callers drive. show() displays a spinner and a tip,
 * showError() swaps the spinner for an error tip and an optional retry button, and hide()
 * collapses the whole block. The child views are bound in onFinishInflate, so the other methods
 * assume the view was inflated from a layout that contains those ids. A retry click returns to the
 * spinner state before it calls the stored listener.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

public class DataLoadingView extends LinearLayout implements View.OnClickListener
{
	private ViewGroup loadingView;
	private ProgressBar progressBar;
	private Button retryButton;
    private TextView tipText;
	/**
	 * Tip shown after the retry button is pressed; null selects the default loading string.
	 */
	private String loadingTip;
    private TextView emptyView;
	private OnRetryListener retryListener;
	/**
	 * When true, hide() leaves the loading block on screen.
	 */
	private boolean keepVisible = false;
	
	public interface OnRetryListener
	{
		public void onRetry();
	}
	
	public DataLoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DataLoadingView(Context context)
	{
		super(context);
	}
	
	@Override
    protected void onFinishInflate()
    {
		super.onFinishInflate();
		loadingView = (ViewGroup)this.findViewById(R.id.loading_view);
		progressBar = (ProgressBar)this.findViewById(R.id.loading_pro_bar);
		retryButton = (Button)this.findViewById(R.id.loading_again);
		tipText = (TextView)this.findViewById(R.id.loading_tip);
        emptyView = (TextView)this.findViewById(R.id.loading_empty);
	}
	
	/**
	 * A null tip keeps whatever text the tip view already shows, such as the last error message.
	 */
	public void show(String tip)
	{
		if(tip != null)
		{
			tipText.setText(tip);
		}
		retryButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	public void hide()
	{
		if(!keepVisible)
			loadingView.setVisibility(View.GONE);
	}
	
	public void showError(String tip, String tipWhenRetry, OnRetryListener listener)
	{
        progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);

        if(tip==null)
        {
            tipText.setText(getResources().getString(R.string.data_loading_view_default_failed_tip));
        }else
        {
            tipText.setText(tip);
        }
		
		loadingTip = tipWhenRetry;
		// With a null listener the retry button is neither shown nor wired, and any listener
		// stored by an earlier call stays in place.
		if(listener!=null)
		{
			retryListener = listener;

			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) 
    {
        // Clicks from other views, or before any listener is stored, are ignored. The view
        // switches back to loading before onRetry runs, so the callback can call showError or hide
        // straight away.
        if ((R.id.loading_again == v.getId())&&(null != retryListener))
        {
            if(null == loadingTip)
            {
                tipText.setText(getContext().getResources().getString(R.string.data_loading_view_default_tip));
            }
            else
            {
                tipText.setText(loadingTip);
            }
            

            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            retryListener.onRetry();
        }
	}
}
