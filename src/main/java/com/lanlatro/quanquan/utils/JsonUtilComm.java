/*
 * Converts a JSON string into an object of a given class with one shared Gson.
 */
package com.lanlatro.quanquan.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 转实体，字段名即 JSON 的 key（Gson：数字可转字符串，未知 key 忽略）
 */
public class JsonUtilComm {
    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            // Malformed JSON is logged and yields null; a null or empty string also yields null.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.e("jsonToBean " + cls.getSimpleName() + " " + e.getMessage());
            return null;
        }
    }
}
