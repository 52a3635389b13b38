/*
 * Wraps android.util.Log behind one static flag that starts false and that setDebugEnabled can
 * only set to false, so every method here returns without logging, though callers still build
 * their message strings.
 */
package com.jaldalin.ad.util2;

import android.util.Log;

public final class AdLog {

	private static boolean debugEnabled = false;
	
	// The argument is ignored: logging always stays off.
	public static void setDebugEnabled(boolean b) {
		debugEnabled = false;
	}

	public static void logDebug(String TAG, String s) {
		if (debugEnabled) {
			Log.d(TAG, s);
		}
	}
	

	public static void logError(String TAG, String error) {
		if (debugEnabled) {
			Log.e(TAG, error);
		}
	}

	public static void logException(String TAG, Throwable t) {
		if (debugEnabled) {
			Log.e(TAG, "", t);
		}
	}

	/**
	 * Like the tagged form, but logs under a fixed tag.
	 */
	public static void logException(Throwable t) {
		if (debugEnabled) {
			Log.e("Logger", "", t);
		}
	}
	
}
