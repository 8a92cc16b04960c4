/*
 * Holds one process-wide MultipleTracker built from XML resources named "analytics", "analytics1",
 * "analytics2" and so on, with one Google Analytics Tracker for each resource found. The app id
 * and version must be set before a tracker is created for them to take effect. Sends, screen names
 * and field values given to MultipleTracker go to every tracker it holds. Custom fields are kept
 * as dimension templates and expanded each time a builder is filled.
 */
package com.talnemex.googleanalytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.Util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

class TvTracker {

	private static final String XML_RESOURCE_NAME = "analytics";
	private static final String USER_ID_KEY = "&uid";

	/**
	 * Stays null until created, and also whenever no analytics resource exists.
	 */
	private static MultipleTracker	sInstance;
	private static String mAppId;
    private static String mAppVerison;
    /**
     * True until the two-argument recreateInstance changes it; getInstance and the one-argument
     * recreateInstance reuse the stored value.
     */
    private static boolean sAutoActivityTracking = true;

	TvTracker() {}

	public static void setAppId(String appId) {
	    mAppId = appId;
    }

    public static void setAppVersion(String appVersion) {
        mAppVerison = appVersion;
    }

	/**
	 * When creation yields null, the next call tries again, because the field is still null.
	 */
	public static synchronized MultipleTracker getInstance()
	{
		if (sInstance == null)
			sInstance = createTracker(null, sAutoActivityTracking);
		return sInstance;
	}

	/**
	 * Replaces any existing instance, for example with a new user id, and keeps the stored
	 * activity flag.
	 */
	public static synchronized MultipleTracker recreateInstance(String userId)
    {
        sInstance = createTracker(userId, sAutoActivityTracking);
        return sInstance;
    }

    public static synchronized MultipleTracker recreateInstance(String userId, boolean autoActivityTracking) {
        sAutoActivityTracking = autoActivityTracking;
        sInstance = createTracker(userId, autoActivityTracking);
        return sInstance;
    }

    private static MultipleTracker createTracker(String userId, boolean autoActivityTracking)
    {
        MultipleTracker tracker = null;
        try
        {

            ApplicationBase context = ApplicationBase.getInstance();
            // getIdentifier returns 0 for a missing resource, so the unnumbered file is optional.
            int xmlId = context.getResources().getIdentifier(XML_RESOURCE_NAME, "xml", context.getPackageName());
            if(xmlId != 0) {
                tracker = new MultipleTracker();
                tracker.CreateNewTracker(context, xmlId, userId, autoActivityTracking);
            }
            // The numbered scan stops at the first gap: with analytics1 and analytics3 present,
            // only analytics1 is loaded.
            int i = 1;
            while(true) {
                xmlId = context.getResources().getIdentifier(XML_RESOURCE_NAME + i, "xml", context.getPackageName());
                if(xmlId == 0)
                    break;

                if (tracker == null)
                    tracker = new MultipleTracker();
                tracker.CreateNewTracker(context, xmlId, userId, autoActivityTracking);
                i++;
            }
        }
        catch(Throwable th)
        {
            // Trackers added before a failure are still returned in the partly built tracker.
            LogTv.e(TvTracker.class.getName(), th);
        }
        return tracker;
    }


	/**
	 * Dry run keeps hits from being sent, while verbose logging shows what would have been sent.
	 */
	public void setDebugMode(GoogleAnalytics analytics) {
		analytics.setDryRun(true);
		analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	}

	public static class MultipleTracker {
	    /**
	     * One Tracker for each XML resource, in creation order.
	     */
	    private ArrayList<Tracker> mTracker = new ArrayList<Tracker>();
	    /**
	     * Pairs of dimension index and value template; null until setCustomFields runs, and then
	     * no dimensions are appended.
	     */
	    ArrayList<Map.Entry<Integer, String>> mCustomFields;
	    /**
	     * Overwritten by each CreateNewTracker call, so it holds the client id of the last tracker
	     * created.
	     */
	    String mClientId;

	    public void CreateNewTracker(Application application, int xmlId, String userId,
                                     boolean autoActivityTracking) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            Tracker tracker = analytics.newTracker(xmlId);
            if (!TextUtils.isEmpty(userId)) {
                tracker.set(USER_ID_KEY, userId);
            }
            if (!TextUtils.isEmpty(mAppId)) {
                tracker.setAppId(mAppId);
            }
            if (!TextUtils.isEmpty(mAppVerison)) {
                tracker.setAppVersion(mAppVerison);
            }
            mClientId = tracker.get("&cid");
            if (autoActivityTracking) {
                tracker.enableAutoActivityTracking(true);
                // Activity reports are turned on for the whole GoogleAnalytics instance of the
                // application, not only for this tracker.
                analytics.enableAutoActivityReports(application);
            } else {
                tracker.enableAutoActivityTracking(false);
            }
            mTracker.add(tracker);
        }

        public String getClientId() {
	        return mClientId;
        }


        public void send(Map<String, String> map) {
	        // The same hit map goes to every tracker.
	        for(Tracker tracker : mTracker)
                tracker.send(map);
        }

        public void setScreenName(String name) {
            for(Tracker tracker : mTracker)
                tracker.setScreenName(name);
        }

        public void set(String key, String value) {
            for(Tracker tracker : mTracker)
                tracker.set(key, value);
        }

        public HitBuilders.EventBuilder appendCustomFields(HitBuilders.EventBuilder builder) {
            if(mCustomFields != null) {
                for(Map.Entry<Integer, String> field : mCustomFields) {
                    // Templates are expanded on every call, so the timestamp is current for each
                    // hit.
                    builder = builder.setCustomDimension(field.getKey(), AppendTemplates(field.getValue()));
                }
            }
            return builder;
        }

        public HitBuilders.ScreenViewBuilder appendCustomFields(HitBuilders.ScreenViewBuilder builder) {
            if(mCustomFields != null) {
                for(Map.Entry<Integer, String> field : mCustomFields) {
                    builder = builder.setCustomDimension(field.getKey(), AppendTemplates(field.getValue()));
                }
            }
            return builder;
        }

        /**
         * For example, "user-%GA_CLIENT_ID%" with client id "555" becomes "user-555"; replaceAll
         * reads both arguments as regex patterns and replacement strings.
         */
        private String AppendTemplates(String s)
        {
            s = s.replaceAll("%GA_CLIENT_ID%", mClientId);
            s = s.replaceAll("%GA_UNIX_TIMESTAMP%", Util.getUnixTimeStamp());
            return s;
        }

        public void setCustomFields(Bundle bundle) {
            // Replaces all previous fields, and a null bundle leaves none. Keys are dimension
            // indexes, so "3" becomes custom dimension 3; a value that is not a string is empty.
            mCustomFields = new ArrayList<Map.Entry<Integer, String>>();
            if(bundle != null) {
                for (String k : bundle.keySet())
                    try {
                        mCustomFields.add(new AbstractMap.SimpleEntry(Integer.parseInt(k), bundle.getString(k, "")));
                    } catch (NumberFormatException e) {
                        // keys that are not dimension indexes are skipped
                    }
            }
        }

    }
}
