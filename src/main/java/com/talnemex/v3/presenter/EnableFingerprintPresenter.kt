/*
 * Validates a PIN and, when it is correct, saves it for fingerprint unlock, with the view's
 * loading indicator shown for the whole sequence. Saving starts only from validation's success
 * callback, so the two calls run in order.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.EnableFingerprint
import com.talnemex.v3.interactors.security.SavePinWithFingerprintInteractor
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor

class EnableFingerprintPresenter : MvpPresenter<EnableFingerprint.View>(), EnableFingerprint.Presenter {
    private val validatePin = ValidatePinCodeInteractor()
    private val savePin = SavePinWithFingerprintInteractor()

    override fun savePinAndEnableFingerprint(pin: String) {
        view?.showLoading()
        validatePin.invoke(pin, { showServerError() }) { isValid ->
            if (isActive)
                // The else belongs to this isValid check, so a wrong PIN is reported only while
                // isActive holds.
                if (isValid)
                    savePin.invoke(pin, { showServerError() }, { view?.hideLoading() })
                else
                    showWrongPin()
        }
    }

    private fun showWrongPin() {
        view?.showWrongPinError()
        view?.hideLoading()
    }

    private fun showServerError() {
        view?.showUnknownServerError()
        view?.hideLoading()
    }
}
