package com.talnemex.baselib.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.talnemex.switchlocale.LocaleSwitchHelper;
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application base: the one Application instance of the process, the locale wrap of its
 * context, activity tracking, a shared HTTP client and the playback positions store.
 */
public class ApplicationBase extends Application {
    private static final String PLAYBACK_STORAGE = "playback_storage";

    private static ApplicationBase sInstance;

    private OkHttpClient mDefaultOkHttpClient;

    public static ApplicationBase getInstance() {
        return sInstance;
    }

    public ApplicationBase() {
        sInstance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(base));
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        LastStartedActivityLink.init(this);
        ForegroundBackgroundSwitchHandler.getInstance().init(this);
    }

    /**
     * One client shared by the app's plain HTTP requests (pixels, heartbeats).
     */
    public synchronized OkHttpClient getDefaultOkHttpClient() {
        if (mDefaultOkHttpClient == null) {
            mDefaultOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mDefaultOkHttpClient;
    }

    public OkHttpClient getDefaultOkHttpClient(Context context) {
        return getDefaultOkHttpClient();
    }

    /**
     * Stores where the playback of a source stopped, so it can be resumed there.
     *
     * @param sourceHash the source's key
     * @param position   the position, ms
     * @param duration   the duration, ms
     * @param isStorage  whether the source is a recording from the storage
     */
    public void putPlaybackToStorage(String sourceHash, int position, int duration, boolean isStorage) {
        if (sourceHash == null) return;
        getPlaybackStorage().edit()
                .putInt(sourceHash + ".position", position)
                .putInt(sourceHash + ".duration", duration)
                .putBoolean(sourceHash + ".storage", isStorage)
                .apply();
    }

    private SharedPreferences getPlaybackStorage() {
        return getSharedPreferences(PLAYBACK_STORAGE, Context.MODE_PRIVATE);
    }
}
