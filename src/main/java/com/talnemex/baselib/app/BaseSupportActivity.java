package com.talnemex.baselib.app;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.talnemex.switchlocale.LocaleSwitchHelper;

/**
 * The base of the app's activities: an AppCompatActivity whose context carries the app's locale.
 */
public class BaseSupportActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleSwitchHelper.wrapContextWithLocaleIfNeeded(newBase));
    }
}
