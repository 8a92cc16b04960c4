package com.talnemex.app;

import android.content.Intent;
import android.net.Uri;

import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * Sends analytics hits as local broadcasts, which the trackers registered by the analytics
 * module's LibraryInit receive.
 */
public final class Analytics {
    public static final String ACTION_VIEW = "if_analytics_view";
    public static final String VIEW_SCHEME = "SCHEME_viewname";
    public static final String ACTION_EVENT = "if_analytics_action";
    public static final String ACTION_LOGIN = "if_analytics_login";

    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_LABEL = "label";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_USER_ID = "user_id";

    private Analytics() {
    }

    /**
     * A screen view; the name travels as the scheme-specific part of the intent's data.
     */
    public static void sendView(String viewName) {
        Intent intent = new Intent(ACTION_VIEW, Uri.fromParts(VIEW_SCHEME, viewName == null ? "" : viewName, null));
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    public static void sendAction(String category, String action, String label, int value) {
        sendAction(category, action, label, (long) value);
    }

    public static void sendAction(String category, String action, String label, long value) {
        Intent intent = new Intent(ACTION_EVENT)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_LABEL, label)
                .putExtra(EXTRA_VALUE, value);
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * The signed-in user's tracking id, sent with the following hits.
     */
    public static void setUserId(String userId) {
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_LOGIN).putExtra(EXTRA_USER_ID, userId));
    }
}
