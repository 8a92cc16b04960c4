// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;

/**
 * A cast session of one category. Subclasses start, resume and end it and report each change
 * with the notify methods, which keep the session's state.
 */
public abstract class Session {
    private final Context mApplicationContext;
    private final String mCategory;
    private String mSessionId;
    private boolean mConnected;
    private boolean mConnecting;
    private int mEndStatus = -1;

    protected Session(Context applicationContext, String category, String sessionId) {
        mApplicationContext = applicationContext;
        mCategory = category;
        mSessionId = sessionId;
    }

    protected abstract void start(Bundle routeInfoExtra);

    protected abstract void resume(Bundle routeInfoExtra);

    protected abstract void end(boolean stopCasting);

    public final Context getApplicationContext() {
        return mApplicationContext;
    }

    public final String getCategory() {
        return mCategory;
    }

    public final String getSessionId() {
        return mSessionId;
    }

    public final boolean isConnected() {
        return mConnected;
    }

    public final boolean isConnecting() {
        return mConnecting;
    }

    public final boolean isDisconnected() {
        return !mConnected && !mConnecting;
    }

    /**
     * The status the session ended with, or -1 while it has not ended.
     */
    public final int getEndStatus() {
        return mEndStatus;
    }

    /**
     * In the Cast framework these notify methods report each change to the framework and its
     * session listeners. In this stub they only set the fields that the getters read, so nothing
     * else hears of the change.
     */
    protected final void notifySessionStarted(String sessionId) {
        mSessionId = sessionId;
        mConnected = true;
        mConnecting = false;
        mEndStatus = -1;
    }

    protected final void notifyFailedToStartSession(int error) {
        mConnected = false;
        mConnecting = false;
        mEndStatus = error;
    }

    protected final void notifySessionResumed(boolean wasSuspended) {
        mConnected = true;
        mConnecting = false;
    }

    protected final void notifyFailedToResumeSession(int error) {
        notifyFailedToStartSession(error);
    }

    protected final void notifySessionSuspended(int reason) {
        mConnected = false;
        mConnecting = true;
    }

    protected final void notifySessionEnded(int error) {
        mConnected = false;
        mConnecting = false;
        mEndStatus = error;
    }
}
