/*
 * Sets up analytics once this receiver is triggered. It first applies an optional app id override
 * and the package version to the shared tracker, then rebuilds the tracker. These must be set
 * before recreateInstance, because CreateNewTracker reads them when it creates each tracker. It
 * then registers a set of receivers on the local broadcast manager, each listening for its own
 * action. All but the custom-fields receiver are switched on or off by boolean resources.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;

public class LibraryInit extends BroadcastReceiver {
    private static final String INTENT_FILTER_VIEW = "if_analytics_view";
    private static final String INTENT_FILTER_VIEW_SCHEME = "SCHEME_viewname";
    private static final String INTENT_FILTER_ACTION = "if_analytics_action";
    private static final String INTENT_FILTER_TIMINGS = "if_analytics_timings";
    private static final String INTENT_FILTER_LOGIN = "if_analytics_login";
    private static final String INTENT_FILTER_PROMO = "if_analytics_promo";

    @Override
	public void onReceive(Context context, Intent intent)
	{
		Resources res = ApplicationBase.getInstance().getResources();
        TvLocalBroadcastManager broadcastManager = TvLocalBroadcastManager.getInstance();
		// An empty override leaves the id unset, so the trackers keep the app id from their own
		// configuration.
		String appId = res.getString(R.string.ga_tracker_override_app_id);
		if (!TextUtils.isEmpty(appId)) {
		    TvTracker.setAppId(appId);
        }

        // With versionName "2.1" and versionCode 57 this becomes "2.1(57)"; if the lookup throws,
        // it stays empty and CreateNewTracker then skips setting a version.
        String appVersion = "";
		try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName + "(" + packageInfo.versionCode +  ")";
		}
        catch(Exception ex) {
		    LogTv.e(this, ex);
        }
        TvTracker.setAppVersion(appVersion);
        // Uses no user id; the activity flag passed here is stored and reused by later recreations
        // that do not pass one.
        TvTracker.recreateInstance(null, res.getBoolean(R.bool.ga_tracker_activity));


        // Registered whatever the resource flags say, so custom dimensions can be set in every
        // configuration.
        broadcastManager.registerReceiver(new CustomFieldsTracker(), new IntentFilter("if_custom_fields"));

		if (res.getBoolean(R.bool.ga_tracker_activity)) {
			ActivityLifecycleCompat
                    .registerActivityLifecycleCallbacks(ApplicationBase.getInstance(), new ActivityEventsTracker(context));
		}

		if(res.getBoolean(R.bool.ga_tracker_showView)) {
            IntentFilter showViewFilter = new IntentFilter(INTENT_FILTER_VIEW);
            // Once a filter lists a data scheme, only intents whose data URI uses that scheme
            // match, so this action alone is not enough.
            showViewFilter.addDataScheme(INTENT_FILTER_VIEW_SCHEME);
            broadcastManager.registerReceiver(new ShowViewTracker(), showViewFilter);
		}

		if(res.getBoolean(R.bool.ga_tracker_events)) {
            IntentFilter eventsFilter = new IntentFilter(INTENT_FILTER_ACTION);
			broadcastManager.registerReceiver(new EventsTracker(), eventsFilter);
		}


		if(res.getBoolean(R.bool.ga_tracker_timings)) {
			IntentFilter eventsFilter = new IntentFilter(INTENT_FILTER_TIMINGS);
            broadcastManager.registerReceiver(new TimingsTracker(), eventsFilter);
		}

		if(res.getBoolean(R.bool.ga_tracker_login)) {
			IntentFilter eventsFilter = new IntentFilter(INTENT_FILTER_LOGIN);
            broadcastManager.registerReceiver(new LoginTracker(), eventsFilter);
		}

		if(res.getBoolean(R.bool.ga_tracker_ecommerce)) {
            // Two separate instances are registered, one for each ecommerce action.
            broadcastManager.registerReceiver(new EcommerceTracker(), new IntentFilter("if_analytics_ecommerce"));
            broadcastManager.registerReceiver(new EcommerceTracker(), new IntentFilter("if_analytics_ecommerce_v4"));
		}

		if(res.getBoolean(R.bool.ga_tracker_promo)) {
			IntentFilter eventsFilter = new IntentFilter(INTENT_FILTER_PROMO);
            broadcastManager.registerReceiver(new PromoTracker(), eventsFilter);
		}
	}
}
