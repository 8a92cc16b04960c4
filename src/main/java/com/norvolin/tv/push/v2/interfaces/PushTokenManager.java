/*
 * Gets a push token from a pluggable provider on an IO thread, then on the main thread stores it
 * in shared preferences and passes it to the registration callback. It does nothing until all
 * three collaborators are set: provider, preferences and callback. They may be set in any order;
 * the setter that completes the set starts a refresh, and every later setter call starts another.
 */
package com.norvolin.tv.push.v2.interfaces;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talnemex.utils.LogTv;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PushTokenManager {
    /**
     * Holds the last token delivered to the callback.
     */
    private static final String PREF_LAST_REGISTERED_PUSH_TOKEN = "pref_last_registered_push_token";
    private static PushTokenManager sInstance;
    private PushTokenProvider mPushTokenProvider;
    private SharedPreferences mSharedPreferences;
    private PushTokenRegistrationCallback mPushTokenRegistrationCallback;

    public static PushTokenManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushTokenManager();
        }
        return sInstance;
    }

    private PushTokenManager(){}

    /**
     * Each of the three setters re-checks initialization, so the last one to arrive triggers the
     * first token fetch.
     */
    public void setPushTokenRegistrationCallback(@NonNull PushTokenRegistrationCallback pushTokenRegistrationCallback) {
        mPushTokenRegistrationCallback = pushTokenRegistrationCallback;
        if (isInitialized()) {
            refreshTokenIfNeeded();
        }
    }

    public void setSharedPreferences(@NonNull SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        if (isInitialized()) {
            refreshTokenIfNeeded();
        }
    }

    public void setPushTokenProvider(@NonNull PushTokenProvider pushProvider) {
        mPushTokenProvider = pushProvider;
        if (isInitialized()) {
            refreshTokenIfNeeded();
        }
    }

    private boolean isInitialized() {
        return mPushTokenProvider != null
                && mSharedPreferences != null
                && mPushTokenRegistrationCallback != null;
    }

    @Nullable
    public String getLastRegisteredToken() {
        if (isInitialized()) {
            // Returns null before initialization even when a token is already stored.
            return mSharedPreferences.getString(PREF_LAST_REGISTERED_PUSH_TOKEN, null);
        } else {
            return null;
        }
    }

    public void forceRefreshToken() {
        if (!isInitialized()) {
            return;
        }
        // Removing the stored token first makes getLastRegisteredToken return null until the new
        // token arrives.
        mSharedPreferences.edit().remove(PREF_LAST_REGISTERED_PUSH_TOKEN).apply();
        refreshTokenIfNeeded();
    }

    public void refreshTokenIfNeeded() {
        if (!isInitialized()) {
            return;
        }

        // Each call fetches and registers a token; it does not compare the result with the stored
        // one.
        getTokenAsync().subscribe(new Action1<String>() {
            @Override
            public void call(String token) {
                // A null token from the provider is stored as well, and putString with null
                // removes the key.
                mSharedPreferences.edit().putString(PREF_LAST_REGISTERED_PUSH_TOKEN, token).apply();
                if (mPushTokenRegistrationCallback != null) {
                    mPushTokenRegistrationCallback.registerPushToken(token);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged; the stored token and the callback are left untouched.
                LogTv.d(this, throwable);
            }
        });
    }

    private Observable<String> getTokenAsync() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    subscriber.onNext(getToken());
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private String getToken() {
        if (mPushTokenProvider == null) {
            return null;
        }
        return mPushTokenProvider.getToken();
    }
}
