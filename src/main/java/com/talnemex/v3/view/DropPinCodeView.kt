/*
 * Turns the PIN off through one of two inputs, the PIN layout or a password form, which
 * showPinInput and showPasswordInput show one at a time. A completed PIN goes to dropPin and a
 * password goes to dropPinWithPassword. The presenter switches between the two inputs, and the
 * forgot-PIN button asks it to switch to the password. Each error goes to the input its call
 * names, except too-many-requests, which goes to whichever input is visible.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.mvp.MvpView
import com.talnemex.pininput.PinCodeLayout
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.DropPinCode
import com.talnemex.v3.view.helpers.PasswordInputHelper

/**
 * Turning the PIN off: the PIN (typed or given by a fingerprint), or the account password.
 */
class DropPinCodeView(
        private val activity: Activity,
        private val pinInput: PinCodeLayout,
        private val passwordLayout: View,
        private val passwordInput: EditText,
        private val passwordError: TextView,
        completePassword: View,
        private val loading: View
) : MvpView<DropPinCode.Presenter>(), DropPinCode.View {

    init {
        pinInput.setOnInputCompletedListener { presenter?.dropPin(it) }
        // The lambda passes the password that the helper reports on to the presenter.
        PasswordInputHelper.initPasswordInput(passwordInput, passwordError, completePassword) {
            presenter?.dropPinWithPassword(it)
        }
    }

    override fun showPinInput() {
        // The password field's keyboard is hidden before the form goes away.
        passwordInput.hideKeyboard()
        passwordLayout.visibility = View.GONE
        pinInput.visibility = View.VISIBLE
        pinInput.showMessage(resources.getString(R.string.enter_pin_code))
        // The forgot-PIN button is wired here, so it works only after the presenter has asked for
        // the PIN input.
        pinInput.setOnForgotPinCodeButtonClickListener { presenter?.switchToPasswordInput() }
    }

    override fun showPasswordInput() {
        pinInput.visibility = View.GONE
        passwordLayout.visibility = View.VISIBLE
        // An error left from an earlier attempt is hidden when the form opens again.
        passwordError.visibility = View.GONE
        passwordInput.showKeyboard()
    }

    override fun hideFingerprintLogo() {
        pinInput.setFingerprintLogoVisible(false)
    }

    override fun showFingerprintLogo() {
        pinInput.setFingerprintLogoVisible(true)
    }

    override fun showFingerprintError(error: String) {
        pinInput.showError(error)
    }

    override fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun showWrongPasswordError() {
        showPasswordError(R.string.wrong_password)
    }

    override fun showWrongPinError() {
        pinInput.showError(resources.getString(R.string.wrong_pin_code))
    }

    override fun showToManyRequestsError() {
        // The visible input decides where the text goes. Example: while the password form shows,
        // the text appears under the password field; otherwise it appears on the PIN layout.
        if (passwordLayout.visibility == View.VISIBLE) showPasswordError(R.string.too_many_requests)
        else pinInput.showError(resources.getString(R.string.too_many_requests))
    }

    override fun close() {
        if (!activity.isFinishing) activity.finish()
    }

    private fun showPasswordError(res: Int) {
        passwordError.text = resources.getString(res)
        passwordError.visibility = View.VISIBLE
    }
}
