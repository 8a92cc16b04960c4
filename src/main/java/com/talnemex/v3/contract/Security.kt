/*
 * Security settings: the view shows the PIN, parental control and fingerprint status and hosts a
 * PIN check. The presenter turns each on or off or changes the PIN.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.SecurityStatus

interface Security {
    interface View {
        val pinCodeValidatorView: PinCodeValidator.View
        fun showState(state: ScreenState<SecurityStatus>)
    }

    interface Presenter {
        fun changePin()
        fun enablePin()
        fun disablePin()
        fun enableParentalControl()
        fun disableParentalControl()
        fun enableFingerprint()
        fun disableFingerprint()
    }
}
