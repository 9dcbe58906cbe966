/*
 * Converts between bytes and binary megabytes, where 1 MB is 1,048,576 bytes; mbToBytes(2) is
 * 2,097,152.
 */
package com.dalrira.cloudfolder.util2;

public class SizeUtils {
    public static double bytesToMb(long size) {
        return size / 1024.0 / 1024.0;
    }

    public static long mbToBytes(int size) {
        // The long factors widen the math before multiplying, so large int inputs do not overflow.
        return size * 1024L * 1024L;
    }
}
