/*
 * Reads the signing certificates of this app or of the platform package from the package manager,
 * and compares two such arrays as sets, so order and repeats do not matter. A read failure of any
 * kind becomes a logged warning and a null array. The comparison treats that null array as
 * unsigned. dump writes one SHA-1 fingerprint line per signature through a caller-supplied
 * Printer.
 */
package com.dalrira.cloudfolder.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads and compares package signatures.
 */
public class SignatureUtils {

    /**
     * Receives the lines of dump().
     */
    public interface Printer {
        void print(String content);
    }

    /**
     * The signatures of this app, or null when they cannot be read.
     */
    public static Signature[] getAppSignatures(Context context) {
        return getSignatures(context, context.getPackageName());
    }

    /**
     * The signatures of the platform (package "android"), or null when they cannot be read.
     */
    public static Signature[] getSystemSignatures(Context context) {
        return getSignatures(context, "android");
    }

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated on newer Android releases, and the
     * annotation silences that warning.
     */
    @SuppressWarnings("deprecation")
    private static Signature[] getSignatures(Context context, String packageName) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            Logger.warn("SignatureUtils", "no signatures for %s: %s", packageName, e);
            return null;
        }
    }

    /**
     * 0 when both hold the same set of signatures, non-zero otherwise.
     */
    public static int compare(Signature[] first, Signature[] second) {
        // Every result other than SIGNATURE_MATCH maps to 1, including both sides unsigned, so two
        // null arrays do not compare as equal.
        return compareSignatures(first, second) == PackageManager.SIGNATURE_MATCH ? 0 : 1;
    }

    /**
     * Compares two signature sets as the package manager does: SIGNATURE_MATCH only when both are
     * signed with the same set, SIGNATURE_NEITHER_SIGNED, SIGNATURE_FIRST_NOT_SIGNED or
     * SIGNATURE_SECOND_NOT_SIGNED when one or both are null or empty, else SIGNATURE_NO_MATCH.
     */
    public static int compareSignatures(Signature[] first, Signature[] second) {
        boolean firstSigned = first != null && first.length > 0;
        boolean secondSigned = second != null && second.length > 0;
        if (!firstSigned && !secondSigned) {
            return PackageManager.SIGNATURE_NEITHER_SIGNED;
        }
        if (!firstSigned) {
            return PackageManager.SIGNATURE_FIRST_NOT_SIGNED;
        }
        if (!secondSigned) {
            return PackageManager.SIGNATURE_SECOND_NOT_SIGNED;
        }
        // Set equality relies on Signature.equals comparing encoded bytes, and a signer listed
        // twice counts once. For example, [a, a] matches [a] and [a, b] matches [b, a].
        Set<Signature> firstSet = new HashSet<Signature>(Arrays.asList(first));
        Set<Signature> secondSet = new HashSet<Signature>(Arrays.asList(second));
        return firstSet.equals(secondSet)
                ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
    }

    /**
     * Prints the label, then the SHA-1 fingerprint of each signature.
     */
    public static void dump(String label, Signature[] signatures, Printer printer) {
        // A null array is dumped as zero signatures, so only the header line is printed.
        int count = signatures == null ? 0 : signatures.length;
        printer.print(label + ": " + count + " signature(s)");
        for (int i = 0; i < count; i++) {
            printer.print(label + "[" + i + "] SHA-1 " + fingerprint(signatures[i]));
        }
    }

    private static String fingerprint(Signature signature) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two upper-case hex digits, so a 20-byte SHA-1 gives a
            // 40-character fingerprint with no separators. Locale.US keeps the digits ASCII.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "?";
        }
    }
}
