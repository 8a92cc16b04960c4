package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Sends an ecommerce event for each ecommerce broadcast; every string extra is sent as a hit
 * parameter of the same name ("&ti", "&tr", ...), the action extra as the event's action.
 */
public class EcommerceTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null) return;
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder("Ecommerce", intent.getStringExtra("action"));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("&")) builder.set(key, String.valueOf(extras.get(key)));
            }
        }
        tracker.send(tracker.appendCustomFields(builder).build());
    }
}
