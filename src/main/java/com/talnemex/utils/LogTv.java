/*
 * Every logging method checks one volatile switch before building any text, so a disabled log
 * costs no formatting. Tags get the TV: prefix, and a null tag leaves the bare prefix. Messages
 * turn a Bundle into its key=value pairs and an object array into its Arrays.toString form.
 */
package com.talnemex.utils;

import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

/**
 * App-wide logging. The tag may be any object: a String is used as it is, a Class by its simple
 * name, anything else by its class's simple name. Messages are joined with spaces.
 */
public final class LogTv {
    private static final String PREFIX = "TV:";
    private static volatile boolean sLogEnabled = true;

    private LogTv() {
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void d(Object tag, Object... msg) {
        if (sLogEnabled) Log.d(tag(tag), message(msg));
    }

    public static void i(Object tag, Object... msg) {
        if (sLogEnabled) Log.i(tag(tag), message(msg));
    }

    public static void w(Object tag, Object... msg) {
        if (sLogEnabled) Log.w(tag(tag), message(msg));
    }

    public static void e(Object tag, Object... msg) {
        if (!sLogEnabled) return;
        Throwable throwable = null;
        // The last Throwable among the arguments goes to Log.e for its stack trace; it is still
        // printed in the message text as well.
        for (Object o : msg) {
            if (o instanceof Throwable) throwable = (Throwable) o;
        }
        if (throwable != null) Log.e(tag(tag), message(msg), throwable);
        else Log.e(tag(tag), message(msg));
    }

    public static void e(Throwable throwable) {
        if (sLogEnabled) Log.e(PREFIX + "Error", String.valueOf(throwable), throwable);
    }

    private static String tag(Object tag) {
        if (tag == null) return PREFIX;
        if (tag instanceof String) return PREFIX + tag;
        if (tag instanceof Class) return PREFIX + ((Class<?>) tag).getSimpleName();
        return PREFIX + tag.getClass().getSimpleName();
    }

    private static String message(Object... msg) {
        // A Java caller passing null instead of arguments gets an empty message, while a null
        // element prints as "null".
        if (msg == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(toText(o));
        }
        return sb.toString();
    }

    private static String toText(Object o) {
        if (o instanceof Bundle) {
            Bundle bundle = (Bundle) o;
            StringBuilder sb = new StringBuilder("Bundle{");
            for (String key : bundle.keySet()) {
                // For example, a bundle holding interval=30000 prints as Bundle{interval=30000;},
                // with keys in keySet order.
                sb.append(key).append('=').append(bundle.get(key)).append(';');
            }
            return sb.append('}').toString();
        }
        // Only object arrays are expanded; a primitive array falls through to String.valueOf.
        if (o instanceof Object[]) return Arrays.toString((Object[]) o);
        return String.valueOf(o);
    }
}
