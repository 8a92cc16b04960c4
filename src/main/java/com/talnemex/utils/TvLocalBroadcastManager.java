/*
 * Wraps the application's LocalBroadcastManager in a lazily created singleton, so callers need no
 * context. Registering, unregistering and both send modes pass straight through to it.
 */
package com.talnemex.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talnemex.baselib.app.ApplicationBase;

/**
 * The app's in-process broadcasts, on the application's LocalBroadcastManager. Receivers run on
 * the main thread.
 */
public class TvLocalBroadcastManager {
    private static TvLocalBroadcastManager sInstance;

    private final LocalBroadcastManager mManager;

    private TvLocalBroadcastManager(LocalBroadcastManager manager) {
        mManager = manager;
    }

    /**
     * Synchronized so that concurrent first calls create only one wrapper. The application
     * instance has to be set before the first call.
     */
    public static synchronized TvLocalBroadcastManager getInstance() {
        if (sInstance == null) {
            sInstance = new TvLocalBroadcastManager(LocalBroadcastManager.getInstance(ApplicationBase.getInstance()));
        }
        return sInstance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }

    /**
     * Delivered on the main thread's next turn.
     */
    public boolean sendBroadcast(Intent intent) {
        // Returns true only when at least one registered receiver matches the intent.
        return mManager.sendBroadcast(intent);
    }

    /**
     * Delivered before this returns.
     */
    public void sendBroadcastSync(Intent intent) {
        mManager.sendBroadcastSync(intent);
    }
}
