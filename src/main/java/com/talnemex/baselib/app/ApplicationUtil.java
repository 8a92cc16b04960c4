package com.talnemex.baselib.app;

import android.content.Intent;

/**
 * What the application does to itself.
 */
public final class ApplicationUtil {
    private ApplicationUtil() {
    }

    /**
     * Sends the app to the background by showing the home screen.
     */
    public static void minimizeApplication() {
        final Intent home = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationBase.getInstance().startActivity(home);
    }
}
