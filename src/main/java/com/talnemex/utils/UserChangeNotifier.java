package com.talnemex.utils;

import android.content.Intent;

/**
 * Tells the app that the signed-in account changed (sign-in, profile switch, sign-out) with the
 * local broadcast "on_user_changed_action".
 */
public class UserChangeNotifier {

    public static final String ACTION_USER_CHANGED = "on_user_changed_action";

    private static final UserChangeNotifier INSTANCE = new UserChangeNotifier();

    public static UserChangeNotifier getInstance() {
        return INSTANCE;
    }

    private UserChangeNotifier() {
    }

    public void onAccountChanged() {
        TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_USER_CHANGED));
    }
}
