package com.talnemex.v3.presenter

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.entities.SecurityManager
import com.talnemex.v3.interactors.profile.PinRequiredCheck
import com.talnemex.v3.interactors.security.ValidatePinCodeInteractor
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.MayRequirePinValidation
import rx.Single
import java.util.concurrent.CancellationException

/**
 * Runs actions that may need the PIN: asks for it through the view, checks it with the server,
 * and goes on only with the right one. Cancelling the PIN input ends the action with a
 * CancellationException.
 */
class PinCodeValidatorPresenter : MvpPresenter<PinCodeValidator.View>(), PinCodeValidator.Presenter {

    private val validatePinCode = ValidatePinCodeInteractor()
    private val checkSecurityRequirement = object : SingleInteractor<Boolean, NoParams> {
        override fun interact(params: NoParams): Single<Boolean> = Single.zip(
                ProfileCache.currentProfile,
                SecurityManager.securitySettings,
                PinRequiredCheck
        ).onErrorReturn { false }
    }

    private var onPinValidated: (() -> Unit)? = null
    private var onPinCancelled: (() -> Unit)? = null

    /**
     * Always asks for the PIN, then runs [onValidated].
     */
    fun validatePin(onValidated: () -> Unit) {
        askPin(onCancelled = {}, onValidated = onValidated)
    }

    /**
     * Asks for the PIN only when the current profile is protected (a kid profile with the PIN and
     * parental control on), then runs [onValidated].
     */
    fun validatePinIfRequiredForSecurity(onValidated: () -> Unit) {
        checkSecurityRequirement.invoke(NoParams(), { onValidated() }) { required ->
            if (required) validatePin(onValidated) else onValidated()
        }
    }

    /**
     * Runs [interactor]; when it answers that the PIN is needed, asks for it and runs it again
     * with the PIN validated.
     */
    fun <P, R> interactWithPinValidationIfNeeded(
            interactor: SingleInteractor<MayRequirePinValidation<R>, MayRequirePinParams<P>>,
            params: P,
            onError: (Throwable) -> Unit = {},
            onSuccess: (R?) -> Unit = {}
    ) {
        interactor.invoke(MayRequirePinParams(params, false), onError) { result ->
            if (result.pinValidationRequired) {
                askPin(onCancelled = { onError(CancellationException()) }) {
                    interactor.invoke(MayRequirePinParams(params, true), onError) { onSuccess(it.result) }
                }
            } else {
                onSuccess(result.result)
            }
        }
    }

    override fun onPinEntered(pin: String) {
        view?.showLoading()
        validatePinCode.invoke(pin, { view?.showValidationError() }) { valid ->
            if (valid) {
                val action = onPinValidated
                clearCallbacks()
                view?.hidePinInput()
                action?.invoke()
            } else {
                view?.showWrongPinError()
            }
        }
    }

    override fun onPinInputCancelled() {
        val cancel = onPinCancelled
        clearCallbacks()
        cancel?.invoke()
    }

    override fun onViewDetached() {
        onPinInputCancelled()
        super.onViewDetached()
    }

    private fun askPin(onCancelled: () -> Unit, onValidated: () -> Unit) {
        val pinView = view
        if (pinView == null) {
            onCancelled()
            return
        }
        onPinValidated = onValidated
        onPinCancelled = onCancelled
        pinView.showPinInput()
    }

    private fun clearCallbacks() {
        onPinValidated = null
        onPinCancelled = null
    }
}
