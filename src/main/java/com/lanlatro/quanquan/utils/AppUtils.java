/*
 * Small static helpers for screen brightness and phone-number checks.
 */
package com.lanlatro.quanquan.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more; 13800000000 matches, 12800000000 does not.
     */
    private static final Pattern TEL = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 系统屏幕亮度 0-255
     */
    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // Falls back to full brightness when the setting is absent.
            return 255;
        }
    }

    /**
     * 只改当前窗口的亮度
     */
    public static void setWindowBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0–255 onto the window's 0–1 scale; 128 gives about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 手机号校验
     */
    public static boolean isValidationTel(String tel) {
        return tel != null && TEL.matcher(tel).matches();
    }
}
