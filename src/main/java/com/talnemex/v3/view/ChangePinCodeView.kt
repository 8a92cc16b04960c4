/*
 * Drives a PIN-change flow, switching between a PIN pad and a password form as the presenter calls
 * showInput with a stage and an optional error. A completed PIN is sent to a different presenter
 * method depending on the stage last shown, so showInput must run before PIN entry has any effect.
 * Password submissions go straight to passwordEntered. Closing and the loading indicator are
 * delegated to helper objects built from the activity and the loading layout.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.v3.contract.CanBeClosed
import com.talnemex.v3.contract.CanIndicateLoading
import com.talnemex.v3.contract.ChangePinCode
import com.talnemex.v3.view.helpers.PasswordInputHelper

class ChangePinCodeView(private val pinInputLayout: PinCodeLayout,
                        private val passwordInputLayout: View,
                        private val passwordErrorView: TextView,
                        private val passwordInputView: EditText,
                        completePasswordButton: View? = null,
                        activity: Activity,
                        loadingLayout: View,
                        passwordInputDescription: TextView)
    : MvpView<ChangePinCode.Presenter>(),
        CanBeClosed by CanBeClosedImpl(activity),
        CanIndicateLoading by CanIndicateLoadingImpl(loadingLayout),
        ChangePinCode.View {

    /**
     * Stage last passed to showInput, or null before the first call. showPinInput also reads it to
     * pick the right wrong-data message.
     */
    private var currentStage: ChangePinCode.InputStage? = null

    init {
        PasswordInputHelper.initPasswordInput(passwordInputView,
                passwordErrorView,
                completePasswordButton,
                { presenter?.passwordEntered(it) })

        // The PASSWORD stage and a null stage both fall to the no-op branch, so a completed PIN is
        // dropped in those cases.
        pinInputLayout.setOnInputCompletedListener { pin ->
            when (currentStage) {
                ChangePinCode.InputStage.OLD_PIN -> presenter?.oldPinEntered(pin)
                ChangePinCode.InputStage.NEW_PIN -> presenter?.newPinEntered(pin)
                ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> presenter?.newPinConfirmationEntered(pin)
                else -> Unit
            }
        }

        passwordInputDescription.text = resources.getString(R.string.change_pin_with_password_text)
    }

    override fun showInput(input: ChangePinCode.InputStage, error: ChangePinCode.Error?) {
        // Stored before dispatching, because showPinInput reads currentStage to choose its error
        // text.
        currentStage = input
        when (input) {
            // Only the old-PIN stage passes forgotPinVisible, which wires the forgot-PIN button to
            // the presenter's switch to password mode.
            ChangePinCode.InputStage.OLD_PIN -> showPinInput(R.string.enter_pin_code, error, forgotPinVisible = true)
            ChangePinCode.InputStage.PASSWORD -> showPasswordInput(error)
            ChangePinCode.InputStage.NEW_PIN -> showPinInput(R.string.enter_new_pin, error)
            ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> showPinInput(R.string.confirm_pin_code, error)
        }
    }

    override fun hideFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinInputLayout.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        pinInputLayout.showError(error)
    }

    private fun showPasswordInput(error: ChangePinCode.Error?) {
        pinInputLayout.setVisible(false)
        passwordInputLayout.setVisible(true)
        // The error view is visible only when an error is given; otherwise its text is set to null
        // below.
        passwordErrorView.setVisible(error != null)

        passwordErrorView.text = when (error) {
            ChangePinCode.Error.WRONG_DATA -> resources.getString(R.string.wrong_password)
            ChangePinCode.Error.UNKNOWN_SERVER_ERROR -> resources.getString(R.string.cant_change_pin_error)
            else -> null
        }

        passwordInputView.showKeyboard()
    }

    private fun showPinInput(messageRes: Int, error: ChangePinCode.Error? = null, forgotPinVisible: Boolean = false) {
        // The password field's keyboard is hidden first, since the PIN pad replaces the password
        // form.
        passwordInputView.hideKeyboard()
        pinInputLayout.setVisible(true)
        passwordInputLayout.setVisible(false)

        pinInputLayout.showMessage(resources.getString(messageRes))

        // WRONG_DATA is reported only on the old-PIN and confirmation stages. For example,
        // showInput(NEW_PIN_CONFIRMATION, WRONG_DATA) shows wrong_pin_code_confirmation, while
        // showInput(NEW_PIN, WRONG_DATA) shows no error.
        when (error) {
            ChangePinCode.Error.WRONG_DATA ->
                when (currentStage) {
                    ChangePinCode.InputStage.OLD_PIN -> showPinError(R.string.wrong_pin_code)
                    ChangePinCode.InputStage.NEW_PIN_CONFIRMATION -> showPinError(R.string.wrong_pin_code_confirmation)
                    else -> Unit
                }
            ChangePinCode.Error.UNKNOWN_SERVER_ERROR -> showPinError(R.string.cant_change_pin_error)
            null -> Unit
        }

        // On other stages the listener is cleared with null, so a handler set on the old-PIN
        // screen does not carry over into the new-PIN stages.
        if (forgotPinVisible) {
            pinInputLayout.setOnForgotPinCodeButtonClickListener { presenter?.switchToPasswordMode() }
        } else pinInputLayout.setOnForgotPinCodeButtonClickListener(null)

    }

    private fun showPinError(errorRes: Int) {
        pinInputLayout.showError(resources.getString(errorRes))
    }
}
