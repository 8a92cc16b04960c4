/*
 * Keeps a weak link to the activity most recently created, started or resumed, fed by the
 * lifecycle callbacks that init registers. getActivity returns that activity, or null.
 */
package com.talnemex.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was started last and is not yet destroyed.
 */
public final class LastStartedActivityLink {
    /**
     * Weak, so the link never keeps an activity alive; getActivity gives null once the activity
     * has been collected.
     */
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static Application sApplication;

    private LastStartedActivityLink() {
    }

    /**
     * Starts tracking the application's activities. Later calls for the same application do
     * nothing.
     */
    public static synchronized void init(Application application) {
        // A different application registers a further set of callbacks; the earlier registration
        // is not removed.
        if (sApplication == application) return;
        sApplication = application;
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, new AbstractActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle savedInstanceState) {
                set(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                set(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                set(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the held activity clears the link, so destroying an older activity leaves a
                // newer one in place.
                if (sActivity.get() == activity) set(null);
            }
        });
    }

    @Nullable
    public static Activity getActivity() {
        return sActivity.get();
    }

    private static void set(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }
}
