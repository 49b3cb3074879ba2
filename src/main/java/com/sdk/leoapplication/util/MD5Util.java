/*
 * Hashes a string's UTF-8 bytes with MD5 and turns the 16-byte digest into 32 lowercase hex
 * characters; encode is an alias for md5, and a null input fails at getBytes.
 */
package com.sdk.leoapplication.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制
 */
public class MD5Util {

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. The 0xf mask drops the sign
                // extension of negative bytes, so the byte 0xAB gives "a" then "b".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 总是可用
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String s) {
        return md5(s);
    }
}
