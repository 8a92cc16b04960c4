/*
 * Phone confirmation during registration. The view shows the phone, a resend countdown and the
 * code input, and turns the resend and confirm buttons on or off. The presenter resends the code,
 * confirms, goes back to sign-in or cancels, and a confirmed user ends on the main page.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.PageItem

interface ConfirmUser {
    interface View {
        val sendCodeTimerView: CountdownTimer.View
        val codeView: TextInput.View

        fun showPhoneToConfirm(phoneToConfirm: String)
        fun enableResendCode()
        fun disableResendCode()
        fun showCodeSendingError()
        fun showCancelRegistrationDialog()
        fun enableConfirmationButton()
        fun disableConfirmationButton()
        fun showMainPage(defaultStartPageItem: PageItem)
    }

    interface Presenter {
        fun resendCode()
        fun confirmUser()
        fun backToSignIn()
        fun cancelRegistration()
    }
}
