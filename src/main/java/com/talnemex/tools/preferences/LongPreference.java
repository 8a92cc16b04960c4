/*
 * Long stored under one key, 0 unless another default is given. Reads go straight to the
 * preferences, and set is the same as setValue.
 */
package com.talnemex.tools.preferences;

public class LongPreference extends BasePreference<Long> {

    public LongPreference(String key) {
        this(key, 0L);
    }

    public LongPreference(String key, long defaultValue) {
        super(key, defaultValue);
    }

    public long getValue() {
        return getPreferences().getLong(getKey(), getDefaultValue());
    }

    public void setValue(long value) {
        getPreferences().edit().putLong(getKey(), value).apply();
    }

    public void set(long value) {
        setValue(value);
    }
}
