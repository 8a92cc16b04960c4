package com.talnemex.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talnemex.baselib.app.ApplicationBase;

/**
 * A value kept under one key in the app's default shared preferences. The preferences are looked
 * up on each access, so instances may be created before the Application exists.
 */
public abstract class BasePreference<T> {
    private final String mKey;
    private final T mDefaultValue;

    protected BasePreference(String key, T defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public T getDefaultValue() {
        return mDefaultValue;
    }

    public boolean isSet() {
        return getPreferences().contains(mKey);
    }

    /**
     * Forgets the stored value, so the default is read again.
     */
    public void resetDefault() {
        getPreferences().edit().remove(mKey).apply();
    }

    protected SharedPreferences getPreferences() {
        Context context = ApplicationBase.getInstance();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
