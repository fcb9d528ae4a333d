/*
 * Shows short messages through one shared Toast built on the application context, so each new
 * message replaces the text of the one on screen instead of queuing another.
 */
package com.lanlatro.quanquan.utils;

import android.widget.Toast;

import com.lanlatro.quanquan.base.BaseApplication;

/**
 * 全局共用一个 Toast，新提示替换旧提示
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
