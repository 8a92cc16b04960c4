/*
 * Removing the PIN: the user enters the PIN or switches to the password. The view shows loading,
 * fingerprint hints, and wrong-input or too-many-requests errors, and closes when done.
 */
package com.talnemex.v3.contract

interface DropPinCode {
    interface View {
        fun showPinInput()
        fun showPasswordInput()
        fun hideFingerprintLogo()
        fun showFingerprintLogo()
        fun showFingerprintError(error: String)
        fun showLoading()
        fun hideLoading()
        fun showWrongPasswordError()
        fun showWrongPinError()
        fun showToManyRequestsError()
        fun close()
    }

    interface Presenter {
        fun switchToPasswordInput()
        fun dropPin(pin: String)
        /**
         * The password path to dropping the PIN, used instead of dropPin once the view shows the
         * password input.
         */
        fun dropPinWithPassword(password: String)
        /**
         * @return true when the back press was used
         */
        fun handleBackButton(): Boolean
    }
}
