/*
 * Small file-backed cache that stores each value as a UTF-8 text file in an ACache folder under
 * the app cache directory, named after its key. get returns one shared instance per folder, and
 * reads and writes lock on that instance; JSONArray values are stored as their text and parsed
 * back on read.
 */
package com.lanlatro.quanquan.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单文件缓存，每个 key 存为缓存目录下的一个文件
 */
public class ACache {
    /**
     * Keyed by absolute folder path, so every get for the same cache directory returns one object.
     */
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * 没有缓存或内容无法解析时返回 null
     */
    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        // No file yields null, as does text that is not a JSON array.
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        // False when no file exists for the key or it cannot be deleted.
        return newFile(key).delete();
    }

    private synchronized void put(String key, String value) {
        FileOutputStream out = null;
        try {
            // Overwrites any earlier value for the key; an IO failure is only logged.
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e("ACache put " + e);
        } finally {
            close(out);
        }
    }

    private synchronized String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from the file length; the loop handles short reads and stops early at end of
            // stream.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(data, 0, n, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal; for example "abc" becomes file 96354.
        return new File(cacheDir, key.hashCode() + "");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
