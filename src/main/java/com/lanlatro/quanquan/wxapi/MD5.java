/*
 * Hashes a byte array with MD5 and returns it as a 32-character lowercase hex string, or null if
 * the platform lacks the algorithm.
 */
package com.lanlatro.quanquan.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 摘要，小写十六进制
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(buffer);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask drops the sign bits added when the byte widens to int. For example,
                // byte 0xAB gives 'a' and then 'b'.
                out[i * 2] = HEX[(digest[i] >>> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
