// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework).
package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Creates the sessions of one category.
 */
public abstract class SessionProvider {
    private final Context mApplicationContext;
    private final String mCategory;

    protected SessionProvider(Context applicationContext, String category) {
        mApplicationContext = applicationContext;
        mCategory = category;
    }

    public abstract Session createSession(String sessionId);

    public abstract boolean isSessionRecoverable();

    public final Context getContext() {
        return mApplicationContext;
    }

    public final String getCategory() {
        return mCategory;
    }
}
