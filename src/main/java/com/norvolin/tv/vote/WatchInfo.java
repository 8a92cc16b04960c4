package com.norvolin.tv.vote;

/**
 * One finished watch: what was watched and for how long.
 */
public class WatchInfo {
    private final String mContentId;
    private final int mWatchedSeconds;

    public WatchInfo(String contentId, int watchedSeconds) {
        mContentId = contentId;
        mWatchedSeconds = watchedSeconds;
    }

    public String getContentId() {
        return mContentId;
    }

    public int getWatchedSeconds() {
        return mWatchedSeconds;
    }

    @Override
    public String toString() {
        return "WatchInfo{" + mContentId + ", " + mWatchedSeconds + "s}";
    }
}
