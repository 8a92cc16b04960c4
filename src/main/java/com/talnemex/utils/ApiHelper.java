package com.talnemex.utils;

import android.os.Build;

/**
 * What the platform this runs on offers.
 */
public final class ApiHelper {

    /**
     * View.SYSTEM_UI_FLAG_HIDE_NAVIGATION came with API 14.
     */
    public static final boolean HAS_VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    private ApiHelper() {
    }
}
