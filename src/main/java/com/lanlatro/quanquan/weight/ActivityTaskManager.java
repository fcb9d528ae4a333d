package com.lanlatro.quanquan.weight;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: Activity管理, keyed by name. Weak references, so destroyed screens are not kept alive.
 */
public class ActivityTaskManager {

    /**
     * Entries whose activity has been collected stay here with a cleared reference until removed
     * or cleared.
     */
    private static final Map<String, WeakReference<Activity>> activityMap = new HashMap<>();

    /**
     * A key already in use is replaced; the old activity is not finished.
     */
    public static void putActivity(String key, Activity activity) {
        activityMap.put(key, new WeakReference<>(activity));
    }

    /**
     * Removes the entry and finishes its activity.
     */
    public static void removeActivity(String key) {
        WeakReference<Activity> reference = activityMap.remove(key);
        // The reference may already be cleared, and then there is nothing to finish.
        if (reference != null && reference.get() != null) {
            reference.get().finish();
        }
    }

    public static void closeAllActivity() {
        for (WeakReference<Activity> reference : activityMap.values()) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        // Cleared after the loop, so the map is not changed while it is being iterated.
        activityMap.clear();
    }
}
