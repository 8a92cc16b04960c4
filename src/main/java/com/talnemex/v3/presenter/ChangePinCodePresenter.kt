/*
 * Walks through stages: proof of identity (the old PIN, typed or read by fingerprint, or the
 * account password), then the new PIN and its confirmation, and only then sends the change. Stage
 * and error are held here and replayed on each attach, so a recreated view resumes where it was.
 * Fingerprint listening runs only at the old-PIN stage and is dropped once proof comes another
 * way.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiUser
import com.talnemex.api.HttpError
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.contract.ChangePinCode.Error
import com.talnemex.v3.contract.ChangePinCode.InputStage
import com.talnemex.v3.interactors.security.ObservePinByFingerprintInteractor
import com.talnemex.v3.items.PinOrPassword
import com.talnemex.v3.utils.FingerprintManager
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

/**
 * Changes the PIN: the old PIN (typed, or given by a fingerprint) or the password, then the new
 * PIN twice. A wrong old PIN or password is told when the change is sent.
 */
class ChangePinCodePresenter : MvpPresenter<ChangePinCode.View>(), ChangePinCode.Presenter {
    private val getPinByFingerprint = ObservePinByFingerprintInteractor()
    private val changePin = object : CompletableInteractor<ChangeRequest> {
        // The save is awaited inside doOnCompleted. So the success callback runs only after the
        // stored PIN has been replaced.
        override fun interact(params: ChangeRequest): Completable =
                ApiUser().changePinCode(params.proof.pin, params.proof.password, params.newPin)
                        .toCompletable()
                        .doOnCompleted {
                            // A PIN kept for the fingerprint is kept up to date.
                            if (FingerprintManager.isEnabled()) FingerprintManager.savePin(params.newPin).await()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
    }

    private var stage = InputStage.OLD_PIN
    private var error: Error? = null
    private var proof: PinOrPassword? = null
    private var newPin: String? = null

    override fun onViewAttached() {
        super.onViewAttached()
        showStage()
        view?.hideFingerprintLogo()
        // A fingerprint can stand in only for the old PIN, so it is listened for only at that
        // stage.
        if (stage == InputStage.OLD_PIN) listenFingerprint()
    }

    override fun oldPinEntered(pin: String) {
        proof = PinOrPassword(pin = pin)
        // A fingerprint read also lands here, because listenFingerprint passes its PIN. Either
        // way, listening is dropped and the logo hidden.
        dropInteraction(getPinByFingerprint)
        view?.hideFingerprintLogo()
        goTo(InputStage.NEW_PIN)
    }

    override fun passwordEntered(password: String) {
        proof = PinOrPassword(password = password)
        goTo(InputStage.NEW_PIN)
    }

    override fun newPinEntered(pin: String) {
        newPin = pin
        goTo(InputStage.NEW_PIN_CONFIRMATION)
    }

    override fun newPinConfirmationEntered(pin: String) {
        // With no proof entered yet, the flow restarts at the old-PIN stage.
        val proof = proof ?: return goTo(InputStage.OLD_PIN)
        // On a mismatch the first new PIN is kept, so only the confirmation is typed again.
        if (pin != newPin) {
            goTo(InputStage.NEW_PIN_CONFIRMATION, Error.WRONG_DATA)
            return
        }
        view?.showLoading()
        changePin.invoke(ChangeRequest(proof, pin), { e ->
            view?.hideLoading()
            val wrongProof = e is HttpError && (e.hasError("invalid_current_pin") || e.hasError("invalid_password"))
            // A wrong old PIN or password sends the user back to where it was typed.
            val back = if (proof.password != null) InputStage.PASSWORD else InputStage.OLD_PIN
            // A wrong password returns to PASSWORD with WRONG_DATA. A network failure returns to
            // NEW_PIN with UNKNOWN_SERVER_ERROR, and the proof is kept.
            goTo(if (wrongProof) back else InputStage.NEW_PIN, if (wrongProof) Error.WRONG_DATA else Error.UNKNOWN_SERVER_ERROR)
        }) {
            view?.hideLoading()
            view?.close()
        }
    }

    override fun switchToPasswordMode() {
        dropInteraction(getPinByFingerprint)
        view?.hideFingerprintLogo()
        goTo(InputStage.PASSWORD)
    }

    private fun goTo(stage: InputStage, error: Error? = null) {
        this.stage = stage
        this.error = error
        showStage()
    }

    private fun showStage() {
        view?.showInput(stage, error)
    }

    private fun listenFingerprint() {
        getPinByFingerprint.invoke(onError = { view?.hideFingerprintLogo() }) { state ->
            view?.showFingerprintLogo()
            state.helpMessage?.let { view?.showFingerprintError(it) }
            state.errorMessage?.let { view?.showFingerprintError(it) }
            state.pin?.let { oldPinEntered(it) }
        }
    }

    private class ChangeRequest(val proof: PinOrPassword, val newPin: String)
}
