package com.talnemex.googleanalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replaces the custom dimensions added to each hit with the broadcast's extras (dimension index
 * to value template).
 */
public class CustomFieldsTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker != null) {
            tracker.setCustomFields(intent.getExtras());
        }
    }
}
