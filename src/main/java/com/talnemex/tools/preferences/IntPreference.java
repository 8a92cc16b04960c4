/*
 * Int stored under one key, 0 unless another default is given; set is the same as setValue.
 */
package com.talnemex.tools.preferences;

public class IntPreference extends BasePreference<Integer> {

    public IntPreference(String key) {
        this(key, 0);
    }

    public IntPreference(String key, int defaultValue) {
        super(key, defaultValue);
    }

    public int getValue() {
        return getPreferences().getInt(getKey(), getDefaultValue());
    }

    public void setValue(int value) {
        getPreferences().edit().putInt(getKey(), value).apply();
    }

    public void set(int value) {
        setValue(value);
    }

    public int increment() {
        // With nothing stored, this counts from the default: default 0 stores and returns 1.
        int value = getValue() + 1;
        setValue(value);
        return value;
    }
}
