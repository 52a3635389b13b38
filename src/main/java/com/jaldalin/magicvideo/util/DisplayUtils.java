package com.jaldalin.magicvideo.util;

import android.app.Activity;

public class DisplayUtils {

	/** Height of the system status bar in pixels, 0 when the system names none. */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The y offset that centres a popup (Gravity.CENTER) in the area below the status bar.
	 */
	public static int getVerticalOffset(Activity activity) {
		return getStatusBarHeight(activity) / 2;
	}
}
