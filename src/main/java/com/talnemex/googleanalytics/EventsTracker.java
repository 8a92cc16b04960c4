/*
 * Turns an analytics broadcast's category, action, label and value extras into one event hit. The
 * tracker's custom fields are added to it before it is sent.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.talnemex.app.Analytics;

/**
 * Sends an event hit for each action broadcast (category, action, label, value).
 */
public class EventsTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        // Without a tracker instance the broadcast is dropped.
        if (tracker == null) return;
        // A missing value extra is sent as 0.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(
                intent.getStringExtra(Analytics.EXTRA_CATEGORY),
                intent.getStringExtra(Analytics.EXTRA_ACTION))
                .setLabel(intent.getStringExtra(Analytics.EXTRA_LABEL))
                .setValue(intent.getLongExtra(Analytics.EXTRA_VALUE, 0L));
        tracker.send(tracker.appendCustomFields(builder).build());
    }
}
