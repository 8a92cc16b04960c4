package com.norvolin.tv.vote;

import android.app.Activity;

import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;

/**
 * Counts each coming of the app to the foreground as a launch.
 */
public class AppLaunchListener implements ForegroundBackgroundSwitchHandler.Callback {
    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground(Activity activity) {
        UserVoteHelper.getInstance().onAppLaunched();
    }
}
