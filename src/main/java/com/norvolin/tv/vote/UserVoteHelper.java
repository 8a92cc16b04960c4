/*
 * A singleton facade that forwards app launch, completed watch and notification shown events to
 * the analyzer installed by init. Every forwarding method does nothing before init. As the
 * analyzer's presenter, it turns a show request into a local broadcast of ACTION_SHOW_VOTE_FOR_US.
 * applyVoteSettings overrides the thresholds and resets the analyzer when a higher vote revision
 * arrives.
 */
package com.norvolin.tv.vote;

import android.content.Intent;

import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.TvLocalBroadcastManager;

public class UserVoteHelper implements VoteNotificationPresenter {

    public static final String ACTION_SHOW_VOTE_FOR_US = "UserVoteHelper.action_show_vote_for_us";
    private static final String PREF_LAST_USED_REVISION_TO_VOTE = "pref_last_used_revision_to_vote";

    /**
     * Persists the highest vote revision applied so far.
     */
    private static final IntPreference LATEST_REVISION = new IntPreference(PREF_LAST_USED_REVISION_TO_VOTE);

    private static UserVoteHelper sInstance;
    private UserVoteReadinessAnalyzer mUserVoteReadinessAnalyzer;

    public static UserVoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserVoteHelper();
        }
        return sInstance;
    }

    private UserVoteHelper() {
    }

    public void init(UserVoteReadinessAnalyzer userVoteReadinessAnalyzer) {
        mUserVoteReadinessAnalyzer = userVoteReadinessAnalyzer;
        // Registering itself as presenter routes the analyzer's show request back to
        // showVoteNotification.
        mUserVoteReadinessAnalyzer.setVoteNotificationPresenter(this);
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onWatchComplete:", watchInfo);
            mUserVoteReadinessAnalyzer.onWatchComplete(watchInfo);
        }
    }

    public void onAppLaunched() {
        if (mUserVoteReadinessAnalyzer != null) {
            LogTv.d(this, "onAppLaunched");
            mUserVoteReadinessAnalyzer.onAppLaunched();
        }
    }

    public void onVoteNotificationShown() {
        if (mUserVoteReadinessAnalyzer != null) {
            mUserVoteReadinessAnalyzer.onVoteNotificationShown();
        }
    }

    @Override
    public void showVoteNotification() {
        if (mUserVoteReadinessAnalyzer != null) {
            // Receivers registered for this action on the local broadcast manager present the vote
            // prompt.
            TvLocalBroadcastManager.getInstance().sendBroadcast(new Intent(ACTION_SHOW_VOTE_FOR_US));
        }
    }

    public void applyVoteSettings(int appVoteRevision, int requiredLaunchCount, int requiredWatchCount, int watchSecondsToCount, int watchSecondsToNotify, boolean isWifiRequiredToNotify) {
        // Unlike the other methods, this one has no null check, so init must have run first.
        mUserVoteReadinessAnalyzer.setRequiredLaunchCount(requiredLaunchCount);
        mUserVoteReadinessAnalyzer.setRequiredWatchCount(requiredWatchCount);
        mUserVoteReadinessAnalyzer.setWatchSecondsToCount(watchSecondsToCount);
        mUserVoteReadinessAnalyzer.setWatchSecondsToNotify(watchSecondsToNotify);
        mUserVoteReadinessAnalyzer.setWifiRequired(isWifiRequiredToNotify);
        // For example, stored 3 and incoming 4 store 4 and reset the analyzer; a second 4, or any
        // lower value, changes only the thresholds.
        if (LATEST_REVISION.getValue() < appVoteRevision) {
            LATEST_REVISION.setValue(appVoteRevision);
            mUserVoteReadinessAnalyzer.onVersionCodeChanged();
        }
    }
}
