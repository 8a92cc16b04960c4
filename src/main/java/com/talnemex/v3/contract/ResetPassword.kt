package com.talnemex.v3.contract

import rx.Single

interface ResetPassword {
    interface View {
        val phoneView: TextInput.View
        val codeView: TextInput.View
        val passwordView: TextInput.View
        val sendCodeTimerView: CountdownTimer.View
        val continueWithPhoneCommandView: Command.View
        val continueWithCodeCommandView: Command.View
        val resetPasswordCommandView: Command.View
        val resendCodeCommandView: Command.View

        /**
         * Asks for what reading the code from the SMS needs; emits whether it may be read.
         */
        fun prepareSmsCodeRead(): Single<Boolean>

        fun showPhoneInput()
        fun showCodeInput()
        fun showPasswordInput()
        fun showUserNotRegisteredDialog()
    }

    interface Presenter {
        fun showSignUpPage()
        /**
         * @return false when already on the first step
         */
        fun showPreviousStep(): Boolean
        fun sendCode(phoneText: String)
    }
}
