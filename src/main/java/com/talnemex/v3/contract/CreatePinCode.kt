/*
 * PIN creation in two inputs, the new PIN and then its confirmation, each reported to the
 * presenter, with loading, error and close.
 */
package com.talnemex.v3.contract

interface CreatePinCode {
    interface View {
        fun showNewPinInput()
        fun showPinConfirmationInput()
        fun showLoading()
        fun showPinCreationError()
        fun close()
    }

    interface Presenter {
        fun onPinCodeEntered(pin: String)
        fun onPinConfirmationEntered(pin: String)
    }
}
