// Stand-in for Google Play services Analytics (com.google.android.gms:play-services-analytics).
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The analytics singleton: it creates trackers from their XML configuration (the string
 * ga_trackingId) and, when enabled, reports each started activity as a screen view to the trackers
 * that track activities.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Context mContext;
    private final List<Tracker> mTrackers = new ArrayList<>();
    private boolean mDryRun;
    private boolean mAutoActivityReports;
    private final Logger mLogger = new Logger() {
        private int mLevel = LogLevel.WARNING;

        @Override
        public void setLogLevel(int level) {
            mLevel = level;
        }

        @Override
        public int getLogLevel() {
            return mLevel;
        }
    };

    private GoogleAnalytics(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics(context);
        }
        return sInstance;
    }

    public Tracker newTracker(int configResId) {
        // This stub reads only ga_trackingId from the XML and ignores other tracker settings such
        // as ga_autoActivityTracking, which the library applies to the new tracker.
        Tracker tracker = new Tracker(this, readTrackingId(configResId), getClientId());
        synchronized (mTrackers) {
            mTrackers.add(tracker);
        }
        return tracker;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId, getClientId());
        synchronized (mTrackers) {
            mTrackers.add(tracker);
        }
        return tracker;
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return mDryRun;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /**
     * Sends a screen view, named after the activity's class, to each activity-tracking tracker
     * when an activity starts. Later calls do nothing.
     */
    public void enableAutoActivityReports(Application application) {
        if (mAutoActivityReports) return;
        mAutoActivityReports = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                List<Tracker> trackers;
                synchronized (mTrackers) {
                    trackers = new ArrayList<>(mTrackers);
                }
                for (Tracker tracker : trackers) {
                    if (tracker.isAutoActivityTracking()) {
                        tracker.setScreenName(activity.getClass().getCanonicalName());
                        tracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The install's client id, made once and kept.
     */
    private String getClientId() {
        SharedPreferences preferences = mContext.getSharedPreferences("gaClientId", Context.MODE_PRIVATE);
        String id = preferences.getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("cid", id).apply();
        }
        return id;
    }

    private String readTrackingId(int configResId) {
        try (XmlResourceParser parser = mContext.getResources().getXml(configResId)) {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    return parser.nextText().trim();
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.w("GAv4", "Can't read the tracker configuration", e);
        }
        return null;
    }
}
