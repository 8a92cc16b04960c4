/*
 * Registration: the view gives four text input sub-views and shows the EULA and a registration
 * message, both with links. It also reports server errors or an already registered phone. The
 * presenter moves on to the EULA, accepts it, cancels, or goes to sign-in or password reset.
 */
package com.talnemex.v3.contract

import com.talnemex.utils.SentenceWithLinks

interface SignUp {
    interface View {
        fun getNameView(): TextInput.View
        fun getPhoneView(): TextInput.View
        fun getPasswordView(): TextInput.View
        fun getEmailView(): TextInput.View

        fun showServerErrorDialog()
        fun showCancelRegistrationDialog()
        fun showEulaAcceptance(eula: SentenceWithLinks)
        fun showUserRegistration(registrationMessage: SentenceWithLinks)
        fun showPhoneAlreadyRegistered()
        fun enableContinueButton()
        fun disableContinueButton()
    }

    interface Presenter {
        fun continueToEula()
        fun acceptEula()
        fun cancelRegistration()
        fun signInWithEnteredPhone()
        fun backToSignIn()
        fun resetPassword()
    }
}
