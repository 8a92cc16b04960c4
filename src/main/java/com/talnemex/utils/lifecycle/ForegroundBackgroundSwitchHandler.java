package com.talnemex.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its callbacks when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops, not counting a configuration change).
 */
public class ForegroundBackgroundSwitchHandler {
    private static ForegroundBackgroundSwitchHandler sInstance;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private int mStartedCount;
    private boolean mForeground;
    private Application mApplication;

    public static synchronized ForegroundBackgroundSwitchHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ForegroundBackgroundSwitchHandler();
        }
        return sInstance;
    }

    /**
     * Starts tracking the application's activities. Later calls for the same application do
     * nothing.
     */
    public synchronized void init(Application application) {
        if (mApplication == application) return;
        mApplication = application;
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, new AbstractActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
                if (!mForeground) {
                    mForeground = true;
                    for (Callback callback : new ArrayList<>(mCallbacks)) {
                        callback.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount = Math.max(0, mStartedCount - 1);
                if (mStartedCount == 0 && !activity.isChangingConfigurations()) {
                    mForeground = false;
                    for (Callback callback : new ArrayList<>(mCallbacks)) {
                        callback.onBackground();
                    }
                }
            }
        });
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void addCallback(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Adds the callback and at once tells it the current state.
     */
    public void addWithCallbackCall(final Callback callback) {
        addCallback(callback);
        if (mForeground) {
            callback.onForeground(LastStartedActivityLink.getActivity());
        } else {
            callback.onBackground();
        }
    }

    public interface Callback {
        void onBackground();

        void onForeground(@Nullable Activity activity);
    }
}
