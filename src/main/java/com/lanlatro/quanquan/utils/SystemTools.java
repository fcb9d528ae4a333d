/*
 * Static helpers that read the app's channel meta-data and version from the package manager, hide
 * the soft keyboard for a view, and color the status bar. Failed lookups return an empty string or
 * 0 instead of throwing.
 */
package com.lanlatro.quanquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lanlatro.quanquan.base.BaseApplication;

public class SystemTools {

    /**
     * 渠道名（manifest 中的 UMENG_CHANNEL）
     */
    public static String getAppMetaData() {
        // Uses the application context, so no caller context is needed.
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // Uses toString because manifest meta-data may come back as a number or boolean
                // rather than a String.
                return info.metaData.get("UMENG_CHANNEL").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getAppMetaData " + e);
        }
        // An empty string when the key is missing or the package lookup fails.
        return "";
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideKeyBoard(View view) {
        hideKeyBoard(view.getContext(), view);
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard attached to the view's window; flags 0 sets no special
            // conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 状态栏颜色（5.0 以上）
     */
    public static void setWindowColor(Activity activity, int color) {
        // setStatusBarColor exists from API 21, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar ignores the set color, so that flag is cleared and system bar
        // background drawing is turned on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
