/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes them as hex. Any failure, including null
 * input, yields an empty string.
 */
package com.ixsario.dazhongjiankang.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Utils {

    /**
     * @return 32 位小写十六进制
     */
    public static String MD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // ff and 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
