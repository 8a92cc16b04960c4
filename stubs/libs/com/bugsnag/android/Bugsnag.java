// Stand-in for Bugsnag (com.bugsnag:bugsnag-android), the crash and error reporting service.
package com.bugsnag.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Error reports. This stand-in has no service to send to: a reported error is kept in
 * getReported() and written to the log.
 */
public final class Bugsnag {
    private static final List<Throwable> sReported = new ArrayList<>();

    private Bugsnag() {
    }

    public static void notify(Throwable exception) {
        synchronized (sReported) {
            sReported.add(exception);
        }
        Log.w("Bugsnag", "Handled error reported", exception);
    }

    public static List<Throwable> getReported() {
        synchronized (sReported) {
            return Collections.unmodifiableList(new ArrayList<>(sReported));
        }
    }
}
