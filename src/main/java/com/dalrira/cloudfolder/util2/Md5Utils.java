/*
 * Computes MD5 digests of strings and renders bytes as uppercase hexadecimal.
 */
package com.dalrira.cloudfolder.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Returns 32 uppercase hex characters, or null if the MD5 algorithm is unavailable; the string
     * is encoded with the platform default charset, and a null argument throws.
     */
    public static String md5(String str) {
        MessageDigest messageDigest = null;
        String ret = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            ret = toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return ret;
    }

    public static String toHexString(byte[] data) {
        final char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F',};
        char[] chars = new char[data.length * 2];
        int index = 0;
        for (byte b : data) {
            // Masking with 0xff makes the byte unsigned: byte -85 gives v = 171, so hex[10] and
            // hex[11] produce "AB".
            int v = b & 0xff;
            chars[index++] = hex[v >>> 4];
            chars[index++] = hex[v & 0xf];
        }
        return new String(chars);
    }

}
