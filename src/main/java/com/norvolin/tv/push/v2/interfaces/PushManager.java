/*
 * Turns push payload bundles into a system notification whose tap launches the app's launch
 * activity with the whole bundle attached as an extra. An activity lifecycle tracker reads that
 * extra when an activity is first created, reports the push as opened and stores the bundle as
 * pending. The pending bundle reaches the PushDataHandler only when an activity whose class was
 * registered through registerPushDataHandlingActivity resumes. Delivery therefore needs
 * registerActivityLifecycleCallback and setPushDataHandler to have been called. Received and
 * opened events both go to Analytics, labelled with the message text.
 */
package com.norvolin.tv.push.v2.interfaces;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talnemex.app.Analytics;
import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    /**
     * The intent extra key for the push bundle; ActivityTracker reads it back with the same key.
     */
    private static final String KEY_PUSH_DATA_BUNDLE = "key_push_data_bundle";

    private static final String MESSAGE = "message";
    private static final String NOTIFICATION = "notification";
    private static final String RECEIVED = "received";
    private static final String OPENED = "opened";

    /**
     * A fixed notification id: posting again with it replaces the earlier notification, so only
     * the latest push message stays visible.
     */
    private static final int NOTIFICATION_SIGN = 369366801;

    private static PushManager sInstance;

    private PushDataHandler mPushDataHandler;
    /**
     * Matched by exact class in tryHandlePendingPushData, so a subclass of a registered activity
     * does not qualify; adding a class twice has no effect.
     */
    private HashSet<Class<? extends Activity>> mHandlingActivities = new HashSet<>();

    /**
     * The bundle from the last opened notification that has not yet been delivered; a newer one
     * overwrites it, and it is cleared after delivery.
     */
    private Bundle mPendingPushData;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void registerActivityLifecycleCallback(Application application) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, new ActivityTracker());
    }

    public void setPushDataHandler(PushDataHandler pushDataHandler) {
        mPushDataHandler = pushDataHandler;
    }

    public void registerPushDataHandlingActivity(Class<? extends Activity> activityClass) {
        mHandlingActivities.add(activityClass);
    }

    public void handlePushMessage(Context context, Bundle data) {
        final String message = getMessageFromData(data);
        // A bundle with no message in either field is dropped without a notification or analytics.
        if (message != null) {
            handlePushMessage(context, data, message);
        }
    }

    /**
     * Show notification and send analytics.
     *
     * @param context The context of callee.
     * @param data    The Bundle with push information.
     * @param message The message text to show in notification.
     */
    private void handlePushMessage(Context context, Bundle data, @NonNull String message) {
        LogTv.d(this, "Push message handled:", message);
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with SINGLE_TOP
        // brings an existing instance to the front instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PUSH_DATA_BUNDLE, data);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push_notification_icon)
                        .setContentTitle(context.getText(R.string.push_notification_title))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setColor(ContextCompat.getColor(context, R.color.push_notification_color))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

        final NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_SIGN, mBuilder.build());

        Analytics.sendAction("Push", RECEIVED, message, 0L);
    }

    private static String getAnalyticsLabel(Bundle bundle) {
        // Using the same text as the received event lets the opened event be paired with it.
        return getMessageFromData(bundle);
    }

    /**
     * Get text to show in notification from the bundle.
     *
     * @param bundle Push data Bundle.
     * @return Message to show in notification.
     */
    private static String getMessageFromData(Bundle bundle) {
        final String message = bundle.getString(MESSAGE);
        // For example, message "Hi" gives "Hi"; with no message but notification {"message":"Hi"}
        // it also gives "Hi"; with neither it gives null.
        return message == null ? getMessageFromNotification(bundle) : message;
    }

    /**
     * Get text to show in notification from the JSON stored in the notification field of the bundle.
     *
     * @param bundle Push data Bundle.
     * @return Message to show in notification.
     */
    private static String getMessageFromNotification(Bundle bundle) {
        final String notification = bundle.getString(NOTIFICATION);
        if (!TextUtils.isEmpty(notification)) {
            try {
                final JSONObject notificationObject = new JSONObject(notification);
                // getString throws when the key is missing, so a missing key and malformed JSON
                // are both logged and end in null.
                return notificationObject.getString(MESSAGE);
            } catch (JSONException e) {
                LogTv.e(e);
            }
        }
        return null;
    }

    private void tryHandlePendingPushData(Activity activity) {
        // When any condition fails, the bundle stays pending for a later resume; clearing it after
        // the handler runs means each bundle is delivered once.
        if (activity != null
                && mPushDataHandler != null
                && mPendingPushData != null
                && mHandlingActivities.contains(activity.getClass())) {
            mPushDataHandler.handlePushData(mPendingPushData);
            mPendingPushData = null;
        }
    }

    private void savePendingPushData(@NonNull Bundle pendingPushData) {
        mPendingPushData = pendingPushData;
    }

    /**
     * A static nested class, so it reaches the manager state only through getInstance.
     */
    private static class ActivityTracker extends AbstractActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            // RECEIVED is reported when the push arrives, OPENED here when an activity starts from
            // its intent; a recreated activity (with saved state) has handled that intent already.
            final Intent intent = activity.getIntent();
            if (intent != null && savedInstanceState == null) {
                final Bundle bundle = intent.getBundleExtra(KEY_PUSH_DATA_BUNDLE);
                if (bundle != null) {
                    Analytics.sendAction("Push", OPENED, getAnalyticsLabel(bundle), 0L);
                    PushManager.getInstance().savePendingPushData(bundle);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Runs on every resume, so a bundle saved while a non-handling activity was created
            // waits until a handling activity resumes.
            PushManager.getInstance().tryHandlePendingPushData(activity);
        }
    }
}
