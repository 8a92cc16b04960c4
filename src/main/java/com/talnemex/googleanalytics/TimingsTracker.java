/*
 * Turns each timing broadcast into one timing hit and sends it through the shared tracker
 * instance.
 */
package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends a timing hit for each timings broadcast: extras "category", "variable", "value" (ms) and
 * "label".
 */
public class TimingsTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        // Without a tracker instance the broadcast is dropped.
        if (tracker == null) return;
        // A missing "value" extra gives a timing of 0 ms.
        tracker.send(new HitBuilders.TimingBuilder(
                intent.getStringExtra("category"),
                intent.getStringExtra("variable"),
                intent.getLongExtra("value", 0L))
                .setLabel(intent.getStringExtra("label"))
                .build());
    }
}
