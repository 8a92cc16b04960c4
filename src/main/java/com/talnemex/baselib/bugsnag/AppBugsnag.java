package com.talnemex.baselib.bugsnag;

import com.bugsnag.android.Bugsnag;
import com.talnemex.utils.LogTv;

import java.util.Map;

/**
 * Reports handled errors to Bugsnag.
 */
public final class AppBugsnag {
    private AppBugsnag() {
    }

    /**
     * @param metadata extra facts written to the log with the report, or null
     */
    public static void bugsnagNotify(Throwable throwable, Map<String, String> metadata) {
        if (throwable == null) return;
        LogTv.e(AppBugsnag.class, "Handled error", metadata == null ? "" : metadata, throwable);
        Bugsnag.notify(throwable);
    }
}
