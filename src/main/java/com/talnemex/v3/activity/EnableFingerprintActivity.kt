/*
 * Screen for turning on fingerprint: EnableFingerprintPresenter with an EnableFingerprintView over
 * the PIN input and a loading indicator.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.view.View
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.presenter.EnableFingerprintPresenter
import com.talnemex.v3.view.EnableFingerprintView

class EnableFingerprintActivity : MvpActivity<EnableFingerprintPresenter, EnableFingerprint.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.fingerprint)
    }

    override fun createMvpPresenter() = EnableFingerprintPresenter()

    override fun createMvpView(): EnableFingerprint.View {
        // The layout is set first so that both lookups in the next line find this screen's views.
        setContentView(R.layout.activity_enable_fingerprint)
        return EnableFingerprintView(this, findViewById<PinCodeLayout>(R.id.pinInput), findViewById<View>(R.id.loading))
    }
}
