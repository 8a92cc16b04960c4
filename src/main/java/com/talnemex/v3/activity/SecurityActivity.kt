/*
 * Settings screen for PIN, parental control and fingerprint. The activity only inflates the layout
 * and hands each relevant view and switch, plus the fragment manager, to SecurityView;
 * SecurityPresenter takes no arguments.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Security
import com.talnemex.v3.presenter.SecurityPresenter
import com.talnemex.v3.view.SecurityView

/**
 * PIN, parental control and fingerprint settings.
 */
class SecurityActivity : MvpActivity<SecurityPresenter, Security.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.security)
    }

    /**
     * The presenter is built without intent data, so the screen does not depend on how it was
     * opened.
     */
    override fun createMvpPresenter() = SecurityPresenter()

    override fun createMvpView(): Security.View {
        setContentView(R.layout.activity_security)
        // This activity registers no listeners itself, so any reaction to the switches and the
        // change-PIN view must come from SecurityView or the presenter.
        return SecurityView(
                findViewById<View>(R.id.loadingIndicator),
                findViewById<View>(R.id.noInternet),
                findViewById<View>(R.id.contentLayout),
                findViewById<SwitchCompat>(R.id.pinSwitch),
                findViewById<View>(R.id.changePin),
                findViewById<View>(R.id.parentalControlTitle),
                findViewById<SwitchCompat>(R.id.parentalControlSwitch),
                findViewById<View>(R.id.fingerprintLayout),
                findViewById<SwitchCompat>(R.id.fingerprintSwitch),
                findViewById<View>(R.id.fingerprintTitle),
                supportFragmentManager
        )
    }
}
