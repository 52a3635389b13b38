package com.jaldalin.magicvideo.util;

import android.util.Log;

import com.jaldalin.magicvideo.Config;

/**
 * The app's log. The code calls it under many names; each one hands its text to android.util.Log
 * with Config.mAppName as the tag when the caller gives none.
 */
public class LogUtil {

	private static final String TAG = Config.mAppName;

	private static void write(int priority, String tag, String msg, Throwable tr) {
		String text = msg == null ? "null" : msg;
		if (tr != null) {
			text = text + '\n' + Log.getStackTraceString(tr);
		}
		Log.println(priority, tag, text);
	}

	public static void log(String msg) { write(Log.DEBUG, TAG, msg, null); }
	public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void log(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
	public static void log(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }
	public static void log(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

	public static void debug(String msg) { write(Log.DEBUG, TAG, msg, null); }
	public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void debug(Throwable tr) { write(Log.DEBUG, TAG, tr.getMessage(), tr); }
	public static void debug(String tag, Throwable tr) { write(Log.DEBUG, tag, tr.getMessage(), tr); }

	public static void d(String msg) { write(Log.DEBUG, TAG, msg, null); }
	public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
	public static void d(Throwable tr) { write(Log.DEBUG, TAG, tr.getMessage(), tr); }

	public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }

	public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }

	public static void logMessage(String msg) { write(Log.DEBUG, TAG, msg, null); }

	public static void logWithTag(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

	public static void e(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
	public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void e(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }

	public static void error(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
	public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void error(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }

	public static void logError(String msg) { write(Log.ERROR, TAG, msg, null); }
	public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
	public static void logError(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
	public static void logError(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }
	public static void logError(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

	public static void logException(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
	public static void logException(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }

	public static void logThrowable(String tag, Throwable tr) { write(Log.ERROR, tag, tr.getMessage(), tr); }

	public static void printException(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }

	public static void printStackTrace(Throwable tr) { write(Log.ERROR, TAG, tr.getMessage(), tr); }
}
