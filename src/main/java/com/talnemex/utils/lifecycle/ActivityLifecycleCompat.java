/*
 * Static pass-throughs that register and unregister activity lifecycle callbacks on a given
 * application, giving the lifecycle trackers one shared entry point.
 */
package com.talnemex.utils.lifecycle;

import android.app.Application;

/**
 * Registers and unregisters activity lifecycle callbacks on the application.
 */
public final class ActivityLifecycleCompat {
    /**
     * Holds only static methods and is never instantiated.
     */
    private ActivityLifecycleCompat() {
    }

    public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void unregisterActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
