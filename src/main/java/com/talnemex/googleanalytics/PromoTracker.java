package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends a promotion event for each promo broadcast: extras "action" (view or click) and "label"
 * (the promotion).
 */
public class PromoTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null) return;
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder("Promo", intent.getStringExtra("action"))
                .setLabel(intent.getStringExtra("label"));
        tracker.send(tracker.appendCustomFields(builder).build());
    }
}
