/*
 * Formats epoch milliseconds with a given pattern.
 */
package com.lanlatro.quanquan.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * 毫秒时间戳格式化
     */
    public static String formatDate(String pattern, long millis) {
        // A new formatter per call, so none is shared across threads; uses the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
