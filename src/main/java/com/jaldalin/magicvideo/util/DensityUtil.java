package com.jaldalin.magicvideo.util;

import android.content.Context;

public class DensityUtil {

	/** Density-independent pixels to pixels, rounded. */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Screen height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
