package com.talnemex.googleanalytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

/**
 * Sends an "Activity" event when an activity is resumed, labelled with the activity's class.
 */
public class ActivityEventsTracker extends AbstractActivityLifecycleCallbacks {

    /**
     * @param context unused: the hits go through TvTracker, which keeps its own context
     */
    public ActivityEventsTracker(Context context) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TvTracker.MultipleTracker tracker = TvTracker.getInstance();
        if (tracker == null) return;
        tracker.send(tracker.appendCustomFields(
                new HitBuilders.EventBuilder("Activity", "resume").setLabel(activity.getClass().getSimpleName())).build());
    }
}
