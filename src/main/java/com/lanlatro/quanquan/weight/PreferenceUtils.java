/*
 * Thin static wrappers that read and write string and int values in the app's default
 * SharedPreferences.
 */
package com.lanlatro.quanquan.weight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 描述: 默认SharedPreferences读写
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A key stored under another type makes getInt throw ClassCastException.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Clears whichever preferences object is passed in; the context is not used.
     */
    public static void clearPreference(Context context, SharedPreferences preferences) {
        preferences.edit().clear().apply();
    }
}
