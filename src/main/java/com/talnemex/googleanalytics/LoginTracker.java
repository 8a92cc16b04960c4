package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnemex.app.Analytics;

/**
 * Re-creates the trackers with the signed-in user's id, so the following hits carry it.
 */
public class LoginTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker previous = TvTracker.getInstance();
        TvTracker.MultipleTracker tracker = TvTracker.recreateInstance(intent.getStringExtra(Analytics.EXTRA_USER_ID));
        // Custom fields set before the sign-in stay in force.
        if (previous != null && tracker != null) {
            tracker.mCustomFields = previous.mCustomFields;
        }
    }
}
