package com.platform.dai.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex SHA-1 of a UTF-8 string, the inner step of the request signs.
 */
public class SecuritySHA1Utils {

    public static String shaEncode(String inStr) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(inStr.getBytes("UTF-8"));
        return toHex(digest);
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
