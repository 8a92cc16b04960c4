package com.talnemex.v3.contract

/**
 * Asks the user for the PIN before an action that needs it.
 */
interface PinCodeValidator {
    interface View {
        fun showPinInput()
        fun showWrongPinError()
        fun showValidationError()
        fun showLoading()
        fun hidePinInput()
    }

    interface Presenter {
        fun onPinEntered(pin: String)
        fun onPinInputCancelled()
    }
}
