// Stand-in for Google Play services Analytics (com.google.android.gms:play-services-analytics).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tracker of one property. This stand-in sends nothing over the network: each hit is merged
 * with the tracker's fields, kept in sentHits and written to the log.
 */
public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mSentHits = new ArrayList<>();
    private boolean mAutoActivityTracking;

    Tracker(GoogleAnalytics analytics, String trackingId, String clientId) {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
        mFields.put("&cid", clientId);
    }

    public void set(String key, String value) {
        if (key == null) return;
        if (value == null) mFields.remove(key);
        else mFields.put(key, value);
    }

    public String get(String key) {
        return mFields.get(key);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }

    boolean isAutoActivityTracking() {
        return mAutoActivityTracking;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        if (params != null) hit.putAll(params);
        synchronized (mSentHits) {
            mSentHits.add(hit);
        }
        if (mAnalytics.getLogger().getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i("GAv4", (mAnalytics.isDryRunEnabled() ? "Dry run hit: " : "Hit: ") + hit);
        }
    }

    /**
     * The hits sent by this tracker, oldest first.
     */
    public List<Map<String, String>> getSentHits() {
        synchronized (mSentHits) {
            return Collections.unmodifiableList(new ArrayList<>(mSentHits));
        }
    }
}
