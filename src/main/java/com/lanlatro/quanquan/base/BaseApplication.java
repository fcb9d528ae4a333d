/*
 * Stores the application context in a static field during onCreate so static code can reach it;
 * getContext returns null before onCreate has run.
 */
package com.lanlatro.quanquan.base;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context 供静态工具类使用
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
