package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends a screen view for each view broadcast; the screen name is the data's scheme-specific part.
 */
public class ShowViewTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (data == null || tracker == null) return;
        tracker.setScreenName(data.getSchemeSpecificPart());
        tracker.send(tracker.appendCustomFields(new HitBuilders.ScreenViewBuilder()).build());
    }
}
