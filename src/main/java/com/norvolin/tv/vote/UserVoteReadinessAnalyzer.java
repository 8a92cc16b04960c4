package com.norvolin.tv.vote;

import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.tools.preferences.IntPreference;
import com.talnemex.utils.ConnectionManager;

/**
 * Decides when to offer the user to vote for the app: once, after enough launches and enough
 * watches of at least watchSecondsToCount seconds, at the end of a watch of at least
 * watchSecondsToNotify seconds, and, when required, only on Wi-Fi. Counters and thresholds are
 * kept in preferences; a new app version starts the counting again.
 */
public class UserVoteReadinessAnalyzer {
    private IntPreference mLaunchCounter;
    private IntPreference mWatchCounter;
    private BooleanPreference mVoteShown;
    private IntPreference mRequiredLaunchCount;
    private IntPreference mRequiredWatchCount;
    private IntPreference mWatchSecondsToCount;
    private IntPreference mWatchSecondsToNotify;
    private BooleanPreference mWifiRequired;
    private VoteNotificationPresenter mPresenter;

    public void setLaunchCounter(IntPreference launchCounter) {
        mLaunchCounter = launchCounter;
    }

    public void setWatchCounter(IntPreference watchCounter) {
        mWatchCounter = watchCounter;
    }

    public void setVoteShownPreference(BooleanPreference voteShown) {
        mVoteShown = voteShown;
    }

    public void setRequiredLaunchCount(IntPreference requiredLaunchCount) {
        mRequiredLaunchCount = requiredLaunchCount;
    }

    public void setRequiredLaunchCount(int requiredLaunchCount) {
        mRequiredLaunchCount.setValue(requiredLaunchCount);
    }

    public void setRequiredWatchCount(IntPreference requiredWatchCount) {
        mRequiredWatchCount = requiredWatchCount;
    }

    public void setRequiredWatchCount(int requiredWatchCount) {
        mRequiredWatchCount.setValue(requiredWatchCount);
    }

    public void setWatchSecondsToCount(IntPreference watchSecondsToCount) {
        mWatchSecondsToCount = watchSecondsToCount;
    }

    public void setWatchSecondsToCount(int watchSecondsToCount) {
        mWatchSecondsToCount.setValue(watchSecondsToCount);
    }

    public void setWatchSecondsToNotify(IntPreference watchSecondsToNotify) {
        mWatchSecondsToNotify = watchSecondsToNotify;
    }

    public void setWatchSecondsToNotify(int watchSecondsToNotify) {
        mWatchSecondsToNotify.setValue(watchSecondsToNotify);
    }

    public void setWifiRequired(BooleanPreference wifiRequired) {
        mWifiRequired = wifiRequired;
    }

    public void setWifiRequired(boolean wifiRequired) {
        mWifiRequired.setValue(wifiRequired);
    }

    public void setVoteNotificationPresenter(VoteNotificationPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Counting starts again, and the offer may be shown again.
     */
    public void onVersionCodeChanged() {
        mLaunchCounter.setValue(0);
        mWatchCounter.setValue(0);
        mVoteShown.setValue(false);
    }

    public void onAppLaunched() {
        mLaunchCounter.increment();
    }

    public void onWatchComplete(WatchInfo watchInfo) {
        int seconds = watchInfo.getWatchedSeconds();
        if (seconds >= mWatchSecondsToCount.getValue()) {
            mWatchCounter.increment();
        }
        if (seconds >= mWatchSecondsToNotify.getValue() && isReadyToVote()) {
            mPresenter.showVoteNotification();
        }
    }

    public void onVoteNotificationShown() {
        mVoteShown.setValue(true);
    }

    private boolean isReadyToVote() {
        return mPresenter != null
                && !mVoteShown.getValue()
                && mLaunchCounter.getValue() >= mRequiredLaunchCount.getValue()
                && mWatchCounter.getValue() >= mRequiredWatchCount.getValue()
                && (!mWifiRequired.getValue() || ConnectionManager.getInstance().isWifi());
    }
}
