/*
 * Hashes the bytes with MessageDigest and formats them with SecuritySHA1Utils.toHex, giving 32 hex
 * characters; a missing MD5 algorithm is rethrown unchecked.
 */
package com.platform.dai.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5, used for the request signs.
 */
public class MD5 {

    public static String getMD5(byte[] source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source);
            return SecuritySHA1Utils.toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
