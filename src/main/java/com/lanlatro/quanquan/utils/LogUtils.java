/*
 * Logs error messages under one fixed tag, writing a null message as the text null.
 */
package com.lanlatro.quanquan.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "quanquan";

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
