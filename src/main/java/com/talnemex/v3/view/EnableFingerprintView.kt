package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.EnableFingerprint

/**
 * Asks for the PIN to be kept for the fingerprint; the screen closes once it is kept.
 */
class EnableFingerprintView(
        private val activity: Activity,
        private val pinInput: PinCodeLayout,
        private val loading: View
) : MvpView<EnableFingerprint.Presenter>(), EnableFingerprint.View {
    private var saving = false

    init {
        pinInput.showMessage(resources.getString(R.string.enter_pin_code))
        pinInput.setOnInputCompletedListener { presenter?.savePinAndEnableFingerprint(it) }
    }

    override fun showLoading() {
        saving = true
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
        // Loading ends with an error shown, or with the PIN kept.
        if (saving && !activity.isFinishing) activity.finish()
    }

    override fun showWrongPinError() {
        saving = false
        pinInput.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun showUnknownServerError() {
        saving = false
        pinInput.showError(resources.getString(R.string.pin_validation_error))
    }
}
