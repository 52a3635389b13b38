/*
 * Stores simple values in app SharedPreferences, split across four named files. Strings and
 * booleans go in the general file, while share URLs, resource ids and type ids each get their own
 * file. Every write uses commit, so it blocks until the value is written and returns whether it
 * succeeded.
 */
package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * These names are public and not final, so reassigning one redirects all later reads and
     * writes to a different preferences file.
     */
    public static String prefsName = "magicvideo";
    public static String shareUrlPrefsName = "share_url";
    public static String resIdPrefsName = "res_id";
    public static String typeIdPrefsName = "type_id";

    public static boolean saveString(Context context, String key,
            String value) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
                0).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean setShareUrl(Context context, String key,
            String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(shareUrlPrefsName,
                0).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getShareUrl(Context context, String key) {
        // Returns null when no URL is stored under the key.
        return context.getSharedPreferences(shareUrlPrefsName, 0).getString(key, null);
    }

    public static boolean saveResId(Context context, String key,
            int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(resIdPrefsName,
                0).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Returns -1 when no id is stored under the key, so -1 cannot be told apart from a real stored
     * id.
     */
    public static int getResId(Context context, String key) {
        return context.getSharedPreferences(resIdPrefsName, 0)
                .getInt(key, -1);
    }

    public static boolean saveTypeId(Context context, String key,
            int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(typeIdPrefsName,
                0).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getTypeId(Context context, String key) {
        return context.getSharedPreferences(typeIdPrefsName, 0).getInt(key,
                -1);
    }

    public static boolean saveBoolean(Context context, String key,
            boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
                0).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(Context context, String key,
            boolean defValue) {
        return context.getSharedPreferences(prefsName, 0)
                .getBoolean(key, defValue);
    }
}
