/*
 * Changing the PIN goes through input stages. The view shows one stage at a time, and the
 * presenter receives each entry.
 */
package com.talnemex.v3.contract

interface ChangePinCode {
    /**
     * The four stages match the presenter's four entry methods one to one.
     */
    enum class InputStage {
        OLD_PIN,
        PASSWORD,
        NEW_PIN,
        NEW_PIN_CONFIRMATION
    }

    enum class Error {
        WRONG_DATA,
        UNKNOWN_SERVER_ERROR
    }

    interface View : CanBeClosed, CanIndicateLoading {
        /**
         * A null error shows the input with no error message.
         */
        fun showInput(input: InputStage, error: Error?)
        fun hideFingerprintLogo()
        fun showFingerprintLogo()
        fun showFingerprintError(error: String)
    }

    interface Presenter {
        fun passwordEntered(password: String)
        fun oldPinEntered(pin: String)
        fun newPinEntered(pin: String)
        fun newPinConfirmationEntered(pin: String)
        fun switchToPasswordMode()
    }
}
