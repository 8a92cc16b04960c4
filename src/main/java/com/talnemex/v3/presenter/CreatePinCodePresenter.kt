/*
 * Runs a two-step PIN creation. The first entry is held in memory, and the second must equal it
 * before the creation interactor runs. That ends by closing the view on success or showing an
 * error on failure.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CreatePinCode
import com.talnemex.v3.interactors.security.CreatePinCodeInteractor

class CreatePinCodePresenter(enableParentalControlWhenPinCreated: Boolean = false) : MvpPresenter<CreatePinCode.View>(), CreatePinCode.Presenter {
    private var pin: String? = null
    private val create = CreatePinCodeInteractor(enableParentalControlWhenPinCreated)

    override fun onViewAttached() {
        super.onViewAttached()
        // On reattach this restores the step the user was on: a stored pin means confirmation is
        // pending.
        if (pin == null) {
            view?.showNewPinInput()
        } else {
            view?.showPinConfirmationInput()
        }
    }

    override fun onPinCodeEntered(pin: String) {
        this.pin = pin
        view?.showPinConfirmationInput()
    }

    override fun onPinConfirmationEntered(pin: String) {
        if (this.pin == pin) {
            view?.showLoading()
            // The error callback comes before the success callback. After a creation error the
            // stored pin is kept, so a reattach shows confirmation again.
            create.invoke(
                    pin,
                    { view?.showPinCreationError() },
                    { view?.close() }
            )
        } else {
            // On a mismatch the stored pin is dropped and the user goes back to the first input.
            this.pin = null
            view?.showNewPinInput()
            view?.showPinCreationError()
        }
    }
}
