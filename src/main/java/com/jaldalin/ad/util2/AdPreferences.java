/*
 * Reads and writes string and boolean values in one private SharedPreferences file (mode 0 is
 * MODE_PRIVATE) named by prefsName, opened afresh on each call from the given context.
 */
package com.jaldalin.ad.util2;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdPreferences {
	private static String prefsName = "AdSDK";

	public static String getString2(Context context, String key) {
		// Returns null when the key is absent.
		return getStringOrDefault(context, key, null);
	}

	public static boolean putString(Context c, String key, String value) {
		SharedPreferences.Editor ed = c.getSharedPreferences(prefsName, 0).edit();
		ed.putString(key, value);
		// commit() writes synchronously and returns whether the write succeeded, so the caller
		// waits on disk I/O.
		return ed.commit();
	}

	// Stores the given value under the key.
	public static boolean putBoolean(Context c, String key, boolean value) {
		SharedPreferences.Editor ed = c.getSharedPreferences(prefsName, 0).edit();
		ed.putBoolean(key, value);
		return ed.commit();
	}

	public static String getStringOrDefault(Context context, String key, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		return	settings.getString(key, defaultValue);
	}

	public static boolean getBoolean2(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		// An absent key reads as false, the same as a stored false.
		return	settings.getBoolean(key, false);
	}

}
