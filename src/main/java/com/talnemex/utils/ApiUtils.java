package com.talnemex.utils;

import android.view.View;

/**
 * Platform calls that differ between API levels.
 */
public final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * Shows the system bars, or hides the navigation and status bars for full-screen playback
     * (they come back on a touch).
     */
    public static void setSystemUiVisibilityFlags(View view, boolean showSystemUi) {
        if (!ApiHelper.HAS_VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION) return;
        view.setSystemUiVisibility(showSystemUi
                ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
