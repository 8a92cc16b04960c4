/*
 * Removes a PIN code once the user proves it with the current PIN, a fingerprint that yields the
 * stored PIN, or the account password. passwordMode picks the input shown on attach and decides
 * whether fingerprint observation runs. Every path ends in dropPinInternal, which shows loading
 * and calls the drop interactor. It then maps known HTTP errors to view messages and closes the
 * view on success.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.HttpError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.interactors.security.DropPinCodeInteractor
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.PinOrPassword

class DropPinCodePresenter : MvpPresenter<DropPinCode.View>(), DropPinCode.Presenter {
    private var passwordMode = false
    private val dropPin = DropPinCodeInteractor()
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        if (passwordMode) {
            view?.showPasswordInput()
        } else {
            view?.showPinInput()
        }
        // The logo starts hidden and appears only once the fingerprint observer reports a result.
        view?.hideFingerprintLogo()
        if (!passwordMode) {
            // The first lambda is the error callback. The second receives each fingerprint result,
            // and a result carrying a pin drops the PIN at once.
            getPinByFingerprint.invoke({
                view?.hideFingerprintLogo()
            }) {
                view?.showFingerprintLogo()

                it.helpMessage?.let { view?.showFingerprintError(it) }
                it.errorMessage?.let { view?.showFingerprintError(it) }
                it.pin?.let { dropPin(it) }
            }
        }
    }

    override fun switchToPasswordInput() {
        passwordMode = true
        view?.showPasswordInput()
        // Stops fingerprint observation, so a later scan cannot drop the PIN while the password
        // form is shown.
        dropInteraction(getPinByFingerprint)
    }

    override fun dropPin(pin: String) {
        dropPinInternal(PinOrPassword(pin))
    }

    override fun dropPinWithPassword(password: String) {
        dropPinInternal(PinOrPassword(password = password))
    }

    override fun handleBackButton(): Boolean {
        // Returns true when the press was consumed by leaving password mode. False leaves back
        // handling to the caller. Fingerprint observation restarts only on the next attach.
        val result = passwordMode
        if (passwordMode) {
            passwordMode = false
            view?.showPinInput()
        }
        return result
    }

    private fun dropPinInternal(params: PinOrPassword) {
        view?.showLoading()
        dropPin.invoke(params,
                { error ->
                    view?.hideLoading()
                    if (error is HttpError) {
                        // Checked in order: a password error wins over a pin error, then status
                        // 429. Any other error only hides loading.
                        when {
                            error.hasError("invalid_password") -> view?.showWrongPasswordError()
                            error.hasError("invalid_current_pin") -> view?.showWrongPinError()
                            error.hasStatus(429) -> view?.showToManyRequestsError()
                        }
                    }
                },
                {
                    view?.close()
                }
        )
    }
}
