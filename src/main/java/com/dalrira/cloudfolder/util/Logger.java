/*
 * Sends log lines to the Android log under one fixed tag, prefixing each with a caller-supplied
 * label. Every level method first checks isLoggable, then replaces any Bundle arguments with
 * readable text and formats the message with String.format. bundleToString and bundlesToString
 * call each other to render nested bundles and bundle arrays.
 */
package com.dalrira.cloudfolder.util;

import android.os.Bundle;
import android.util.Log;

import com.dalrira.cloudfolder.util2.DebugFlags;

import java.util.Iterator;

public class Logger {

    private static final String TAG = "UpdateManager";

    /**
     * Renders keys and values as "{a=1, b={c=2}}", recursing into nested bundles; a bundle that
     * contains itself directly prints "{this}" instead of recursing forever.
     */
    public static String bundleToString(Bundle bundle) {
        if(bundle == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder("{");
        for (Iterator<String> it = bundle.keySet().iterator(); it.hasNext();) {
            String key = it.next();

            sb.append(key).append("=");

            Object value = bundle.get(key);
            if(value instanceof Bundle) {
                if(value == bundle) {
                    sb.append("{this}");
                } else {
                    sb.append(bundleToString((Bundle)value));
                }
            } else if(value instanceof  Bundle[]) {
                sb.append(bundlesToString((Bundle[]) value));
            } else {
                sb.append(String.valueOf(value));
            }

            if(it.hasNext()){
                sb.append(", ");
            }
        }


        return sb.append("}").toString();
    }

    /**
     * Each element goes through bundleToString, so a null element prints as "null".
     */
    public static String bundlesToString(Bundle[] bundles) {
        if(bundles == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < bundles.length; i++) {
            sb.append(bundleToString(bundles[i]));
            if(i < bundles.length - 1) {
                sb.append(", ");
            }
        }

        return sb.append("]").toString();
    }


    /**
     * Bundle arguments are replaced inside the args array itself before formatting; msg is always
     * used as a format pattern, so a literal percent sign in it must be written as %%.
     */
    public static void debug(String label, String msg,  Object...  args) {
        if(isLoggable()) {
            if(args != null) {
                for(int i = 0; i < args.length; i++) {
                    if(args[i] instanceof Bundle) {
                        args[i] = bundleToString((Bundle) args[i]);
                    }
                }
            }

            Log.d(TAG, label + ": " + String.format(msg, args));
        }
    }

    /**
     * Enabled either by setting the tag's log level to DEBUG on the device or when
     * DebugFlags.isEnabled() returns true.
     */
    public static boolean isLoggable() {
        //adb shell setprop log.tag.UpdateManager DEBUG
        return Log.isLoggable(TAG, Log.DEBUG) || DebugFlags.isEnabled();
    }

    public static void warn(String label, String msg,  Object...  args) {
        if(isLoggable()) {
            if(args != null) {
                for(int i = 0; i < args.length; i++) {
                    if(args[i] instanceof Bundle) {
                        args[i] = bundleToString((Bundle) args[i]);
                    }
                }
            }

            Log.w(TAG, label + ": " + String.format(msg, args));
        }
    }

    public static void info(String label, String msg,  Object...  args) {
        if(isLoggable()) {
            if(args != null) {
                for(int i = 0; i < args.length; i++) {
                    if(args[i] instanceof Bundle) {
                        args[i] = bundleToString((Bundle) args[i]);
                    }
                }
            }

            Log.i(TAG, label + ": " + String.format(msg, args));
        }
    }

    public static void error(String label, String msg,  Object...  args) {
        if(isLoggable()) {
            if(args != null) {
                for(int i = 0; i < args.length; i++) {
                    if(args[i] instanceof Bundle) {
                        args[i] = bundleToString((Bundle) args[i]);
                    }
                }
            }

            Log.e(TAG, label + ": " + String.format(msg, args));
        }
    }
}
