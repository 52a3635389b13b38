package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

	/**
	 * An id that stays the same for this device: the system's ANDROID_ID, or, where the system
	 * gives none, a random id made once and kept in the preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences(PreferenceStore.prefsName, 0);
			id = prefs.getString("deviceId", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("deviceId", id).commit();
			}
		}
		return id;
	}
}
