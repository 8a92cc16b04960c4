/*
 * Shows the security settings screen and turns its button presses into page changes or interactor
 * calls. Screen states from the observer are cached in lastState, and every action checks that
 * cache first, so presses made before the first state arrives do nothing. Parental control changes
 * go through the child pin validator, which is bound to the view's pin validator view and is
 * handed the change interactor and the target value.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.pagemanager.PageManager
import com.talnemex.v3.contract.Security
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.interactors.security.DisableFingerprintInteractor
import com.talnemex.v3.interactors.security.ObserveSecurityStatusInteractor
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SecurityStatus

class SecurityPresenter : MvpPresenter<Security.View>(), Security.Presenter {
    private val pinCodeValidator = PinCodeValidatorPresenter()

    private val changeParentalControl = ChangeParentalControlInteractor()
    private val disableFingerprint = DisableFingerprintInteractor()
    private val observeStatus = ObserveScreenStateInteractor(
            ObserveSecurityStatusInteractor()
    )

    /**
     * This is kept across detach, so a reattached view can show the last state at once.
     */
    private var lastState: ScreenState<SecurityStatus>? = null

    init {
        bindChild(pinCodeValidator) { it.pinCodeValidatorView }
    }


    override fun onViewAttached() {
        super.onViewAttached()
        // This renders the cached state before the observer emits anything new.
        lastState?.let { view?.showState(it) }
        observeStatus.invoke() {
            lastState = it
            view?.showState(it)
        }
    }

    override fun changePin() {
        // This acts only when a pin is enabled, while enablePin needs the opposite.
        if (lastState?.content?.pinEnabled == true)
            PageManager.getInstance().showPage(Page.CHANGE_PIN)
    }

    override fun enablePin() {
        if (lastState?.content?.pinEnabled == false)
            PageManager.getInstance().showPage(Page.CREATE_PIN)
    }

    override fun disablePin() {
        if (lastState?.content?.pinEnabled == true)
            PageManager.getInstance().showPage(Page.DROP_PIN)
    }

    override fun enableParentalControl() {
        toggleParentalControl(false)
    }

    override fun disableParentalControl() {
        toggleParentalControl(true)
    }

    override fun enableFingerprint() {
        // Both fingerprint actions require fingerprintAvailable and do not look at whether
        // fingerprint is already on.
        if (lastState?.content?.fingerprintAvailable == true)
            PageManager.getInstance().showPage(Page.ENABLE_FINGERPRINT)
    }

    override fun disableFingerprint() {
        if (lastState?.content?.fingerprintAvailable == true)
            // The result callback does nothing here.
            disableFingerprint.invoke() {}
    }

    /**
     * toggleFrom is the value the setting must hold now, and the request is for its negation. For
     * example, enableParentalControl passes false, so with parental control off the validator is
     * asked to set true, and with it already on nothing happens.
     */
    private fun toggleParentalControl(toggleFrom: Boolean) {
        lastState?.content?.let {
            if (it.parentalControlEnabled == toggleFrom) {
                pinCodeValidator.interactWithPinValidationIfNeeded(
                        changeParentalControl,
                        !toggleFrom,
                        {
                            // This re-renders the cached state, because this callback receives no
                            // new one.
                            lastState?.let {
                                view?.showState(it)
                            }
                        },
                        { }
                )
            }
        }
    }
}
