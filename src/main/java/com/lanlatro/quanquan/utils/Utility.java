/*
 * Small static helpers: a lenient emptiness test for strings and objects, and a whole-file reader
 * that decodes the bytes as UTF-8.
 */
package com.lanlatro.quanquan.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Utility {

    /**
     * null、空白或 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // Trimming first means "  null  " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    public static boolean isEmpty(Object obj) {
        // Goes through toString, so an object whose text is blank or "null" is treated as empty
        // too.
        return obj == null || isEmpty(obj.toString());
    }

    /**
     * 读取文本文件（UTF-8），失败返回 ""
     */
    public static String readSDFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("readSDFile " + e);
            // A missing file, a read error and an empty file all give "", so callers cannot tell
            // them apart.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
