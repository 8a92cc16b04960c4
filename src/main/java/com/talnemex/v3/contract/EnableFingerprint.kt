/*
 * Turning on the fingerprint: the presenter saves the entered PIN, and the view shows loading, a
 * wrong PIN or a server error.
 */
package com.talnemex.v3.contract

interface EnableFingerprint {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun showWrongPinError()
        fun showUnknownServerError()
    }

    interface Presenter {
        fun savePinAndEnableFingerprint(pin: String)
    }
}
