package com.jaldalin.magicvideo.library.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows a developer to set a) label text values b) Drawable
 * displayed in loading view
 * 
 * @hide
 */
public interface ILoadingLayout {

	/**
	 * Set the last update label.
	 * 
	 * @param label - Label to set
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Sets the label displayed to the user while the user is pulling. This should generally be a
	 * label such as 'Pull to Refresh'
	 * 
	 * @param pullLabel - String to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Sets the label displayed to the user whilst refreshing. This should generally be a label
	 * such as 'Fetching data from database...'
	 * 
	 * @param refreshingLabel - String to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the label displayed to the user whilst the release action is
	 * underway. This should generally be a label such as
	 * 'Release to Refresh...'
	 * 
	 * @param releaseLabel - String to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text typeface
	 * @param typeface - typeface
	 */
	public void setTextTypeface(Typeface typeface);
}
