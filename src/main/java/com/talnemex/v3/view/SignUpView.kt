/*
 * Backs a two-step sign-up screen through data binding: four text input views hold the form, and
 * isEulaAcceptanceMode switches the layout between the registration step and the licence step. The
 * presenter calls showUserRegistration or showEulaAcceptance to set that step's text and flip the
 * mode. It toggles the continue button through isContinueEnabled. The public no-argument methods
 * are called by the layout and forward to the presenter. Dialogs cover a server error, confirming
 * cancellation, and a phone number that is already registered.
 */
package com.talnemex.v3.view

import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.support.v7.app.AlertDialog
import android.text.Spanned
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.smartphone.R
import com.talnemex.utils.RxPhoneUtils
import com.talnemex.utils.SentenceWithLinks
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.contract.TextInput

/**
 * The registration form, then the licence to accept.
 */
class SignUpView(viewContext: ViewContext) : ObservableView<SignUp.Presenter>(viewContext), SignUp.View {
    val nameInput = TextInputView(viewContext)
    val phoneInput = TextInputView(viewContext)
    val passwordInput = TextInputView(viewContext)
    val emailInput = TextInputView(viewContext)

    /**
     * False shows the registration step, which is where the screen starts.
     */
    val isEulaAcceptanceMode = ObservableBoolean(false)
    val registrationMessage = ObservableField<Spanned>()
    val eula = ObservableField<Spanned>()
    /**
     * The continue button starts disabled until the presenter calls enableContinueButton.
     */
    val isContinueEnabled = ObservableBoolean(false)

    override fun getNameView(): TextInput.View = nameInput
    override fun getPhoneView(): TextInput.View = phoneInput
    override fun getPasswordView(): TextInput.View = passwordInput
    override fun getEmailView(): TextInput.View = emailInput

    fun continueToEula() {
        presenter?.continueToEula()
    }

    fun acceptEula() {
        presenter?.acceptEula()
    }

    fun cancelRegistration() {
        presenter?.cancelRegistration()
    }

    override fun showServerErrorDialog() {
        activity?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.server_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    override fun showCancelRegistrationDialog() {
        // The subscription is not kept; the presenter's backToSignIn runs only on a yes answer.
        RxPhoneUtils.isAllowedDialog(activity, message = getString(R.string.cancel_registration_message))
                .subscribeBy(onNext = { if (it) presenter?.backToSignIn() })
    }

    override fun showEulaAcceptance(eula: SentenceWithLinks) {
        // The spanned text is set before the mode flips, so the licence text is already in place
        // when the layout switches to that step.
        this.eula.set(eula.buildSentenceText(activity))
        isEulaAcceptanceMode.set(true)
    }

    override fun showUserRegistration(registrationMessage: SentenceWithLinks) {
        this.registrationMessage.set(registrationMessage.buildSentenceText(activity))
        isEulaAcceptanceMode.set(false)
    }

    override fun showPhoneAlreadyRegistered() {
        activity?.let {
            // Offers three exits: sign in with the entered phone, reset the password, or cancel,
            // which only closes the dialog.
            AlertDialog.Builder(it)
                    .setMessage(R.string.phone_already_registered)
                    .setPositiveButton(R.string.sign_in_action) { _, _ -> presenter?.signInWithEnteredPhone() }
                    .setNeutralButton(R.string.forgot_password) { _, _ -> presenter?.resetPassword() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }
    }

    override fun enableContinueButton() {
        isContinueEnabled.set(true)
    }

    override fun disableContinueButton() {
        isContinueEnabled.set(false)
    }
}
