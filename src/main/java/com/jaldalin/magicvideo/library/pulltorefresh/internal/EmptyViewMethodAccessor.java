package com.jaldalin.magicvideo.library.pulltorefresh.internal;

import android.view.View;

/**
 * Simple interface to allow for 'hooking' into setEmptyView(View) method of the various Adapter Views
 * 
 */
public interface EmptyViewMethodAccessor {
	
	/**
	 * Calls the 'normal' <code>setEmptyView(View)</code> method of the Adapter View.
	 * 
	 * @param emptyView - View to set
	 */
	public void setEmptyViewInternal(View emptyView);
	
	/**
	 * Intended to call super.setEmptyView.
	 * 
	 * @param emptyView - View to set
	 */
	public void setEmptyView(View emptyView);
}
