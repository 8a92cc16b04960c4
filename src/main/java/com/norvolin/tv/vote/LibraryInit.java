/*
 * Runs on a broadcast and, when the vote notification flag in resources is enabled, builds a
 * UserVoteReadinessAnalyzer backed by persistent preferences. These preferences hold launch and
 * watch counters, the shown flag, thresholds seeded from resources and a Wi-Fi requirement. The
 * receiver resets the analyzer when the app version code changes. It then installs the analyzer in
 * the UserVoteHelper singleton, registers a foreground listener for launches and adds a "vote"
 * developer console command.
 */
package com.norvolin.tv.vote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.talnemex.tools.dev.console.Command;
import com.talnemex.tools.dev.console.DevConsole;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.Util;
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;

public class LibraryInit extends BroadcastReceiver {

    private static final String PREF_LAUNCH_COUNT = "pref_launch_count";
    private static final String PREF_WATCH_COUNT = "pref_watch_count";
    private static final String PREF_VOTE_SHOWN = "pref_vote_shown";
    private static final String PREF_REQUIRED_LAUNCH_COUNT = "pref_required_launch_count";
    private static final String PREF_REQUIRED_WATCH_COUNT = "pref_required_watch_count";
    private static final String PREF_WATCH_SECONDS_TO_COUNT = "pref_watch_seconds_to_count";
    private static final String PREF_WATCH_SECONDS_TO_NOTIFY = "pref_watch_seconds_to_notify";
    private static final String PREF_IS_WIFI_REQUIRED_TO_NOTIFY = "pref_is_wifi_required_to_notify";
    private static final String PREF_LAST_VERSION = "pref_last_version";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Resources resources = context.getResources();
        if (resources.getBoolean(R.bool.is_enabled_vote_notification)) {
            final UserVoteReadinessAnalyzer userVoteReadinessAnalyzer = new UserVoteReadinessAnalyzer();
            // Counters and the shown flag use the one-argument preference form, while the
            // thresholds below pair each key with a resource value.
            userVoteReadinessAnalyzer.setLaunchCounter(new IntPreference(PREF_LAUNCH_COUNT));
            userVoteReadinessAnalyzer.setWatchCounter(new IntPreference(PREF_WATCH_COUNT));
            userVoteReadinessAnalyzer.setVoteShownPreference(new BooleanPreference(PREF_VOTE_SHOWN));

            userVoteReadinessAnalyzer.setRequiredLaunchCount(new IntPreference(PREF_REQUIRED_LAUNCH_COUNT, resources.getInteger(R.integer.required_launch_count)));
            userVoteReadinessAnalyzer.setRequiredWatchCount(new IntPreference(PREF_REQUIRED_WATCH_COUNT, resources.getInteger(R.integer.required_watch_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToCount(new IntPreference(PREF_WATCH_SECONDS_TO_COUNT, resources.getInteger(R.integer.min_watch_seconds_to_count)));
            userVoteReadinessAnalyzer.setWatchSecondsToNotify(new IntPreference(PREF_WATCH_SECONDS_TO_NOTIFY, resources.getInteger(R.integer.min_watch_seconds_to_notify)));
            userVoteReadinessAnalyzer.setWifiRequired(new BooleanPreference(PREF_IS_WIFI_REQUIRED_TO_NOTIFY, true));

            // Notify the analyzer if the app version changed
            final IntPreference lastVersion = new IntPreference(PREF_LAST_VERSION);
            // For example, stored 41 and current 42 call onVersionCodeChanged and then store 42,
            // so the reset runs once per change of version code.
            final int currentVersionCode = Util.getVersionCode(context);
            if (lastVersion.getValue() != currentVersionCode) {
                userVoteReadinessAnalyzer.onVersionCodeChanged();
                // The new version is stored after the analyzer is notified, so the same code does
                // not trigger the reset again.
                lastVersion.setValue(currentVersionCode);
            }

            // The analyzer is handed over only after it is fully configured; init also registers
            // the helper as its presenter.
            UserVoteHelper.getInstance().init(userVoteReadinessAnalyzer);
            ForegroundBackgroundSwitchHandler.getInstance().addCallback(new AppLaunchListener());

            DevConsole.getInstance().registerCommand("vote", new Command() {
                @Override
                public void run(String pars) {
                    // Sets both required counts on this analyzer to zero through the plain int
                    // setters.
                    userVoteReadinessAnalyzer.setRequiredWatchCount(0);
                    userVoteReadinessAnalyzer.setRequiredLaunchCount(0);
                }
            });
        }
    }

}
