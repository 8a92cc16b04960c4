/*
 * String stored under one key. Its default is null unless another is given, so getValue returns
 * null for an unset key.
 */
package com.talnemex.tools.preferences;

public class StringPreference extends BasePreference<String> {

    public StringPreference(String key) {
        this(key, null);
    }

    public StringPreference(String key, String defaultValue) {
        super(key, defaultValue);
    }

    public String getValue() {
        return getPreferences().getString(getKey(), getDefaultValue());
    }

    public void setValue(String value) {
        getPreferences().edit().putString(getKey(), value).apply();
    }

    public void set(String value) {
        setValue(value);
    }
}
