/*
 * Clears Glide's image caches from any calling thread. The memory cache is cleared on the main
 * thread, directly or by posting there when the caller is elsewhere. The disk cache is cleared on
 * a newly started thread.
 */
package com.lanlatro.quanquan.Glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 缓存清理
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache(Context context) {
        // Only the application context is captured by the posted and background tasks, so they do
        // not hold the caller's Activity.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(appContext).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearMemory();
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
