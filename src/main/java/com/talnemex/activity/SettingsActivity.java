/*
 * Sets the settings title and inflates the settings_activity layout inside the toolbar activity.
 */
package com.talnemex.activity;

import android.os.Bundle;

import com.talnemex.smartphone.R;

public class SettingsActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        setContentView(R.layout.settings_activity);
    }

}
