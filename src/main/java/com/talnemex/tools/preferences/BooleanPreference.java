/*
 * Boolean stored under one key, false unless another default is given. Every read goes to the
 * preferences, and set is the same as setValue.
 */
package com.talnemex.tools.preferences;

public class BooleanPreference extends BasePreference<Boolean> {

    public BooleanPreference(String key) {
        this(key, false);
    }

    public BooleanPreference(String key, boolean defaultValue) {
        super(key, defaultValue);
    }

    public boolean getValue() {
        return getPreferences().getBoolean(getKey(), getDefaultValue());
    }

    public void setValue(boolean value) {
        getPreferences().edit().putBoolean(getKey(), value).apply();
    }

    public void set(boolean value) {
        setValue(value);
    }
}
