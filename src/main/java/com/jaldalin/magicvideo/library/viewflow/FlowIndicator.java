package com.jaldalin.magicvideo.library.viewflow;

/**
 * Interface for defining your own switchable indicator
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	
	/**
	 * Bind indicator to the ViewFlow
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);
	
	/**
	 * Called when the ViewFlow is scrolled.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
