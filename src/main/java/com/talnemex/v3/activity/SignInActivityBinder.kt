/*
 * Shared helper for the phone sign-in screens. viewContext wraps an activity for the view models,
 * bind connects the fields, error layouts, loading indicator and buttons found by id to a
 * SignInBaseView, and bindSentence makes links in a text view respond to taps. bind must run after
 * the activity's layout is set, and that layout must contain every id it looks up.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.support.design.widget.TextInputLayout
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.view.SignInBaseView
import com.talnemex.v3.view.ViewContext

/**
 * Wires the views shared by the two phone sign-in layouts to a sign-in view model.
 */
internal object SignInActivityBinder {

    /**
     * The returned ViewContext keeps a reference to the activity for as long as the object lives,
     * and its activity property always returns that activity.
     */
    fun viewContext(activity: Activity) = object : ViewContext {
        override val activity: Activity? get() = activity
    }

    fun bind(activity: Activity, view: SignInBaseView<*>) {
        val phone = activity.findViewById<EditText>(R.id.phone)
        val password = activity.findViewById<EditText>(R.id.password)
        ViewBindings.bindText(phone, view.phoneView.text)
        ViewBindings.bindError(activity.findViewById<TextInputLayout>(R.id.phoneLayout), view.phoneView.error)
        ViewBindings.bindText(password, view.passwordView.text)
        ViewBindings.bindError(activity.findViewById<TextInputLayout>(R.id.passwordLayout), view.passwordView.error)
        // Pressing the keyboard action in the password field signs in, the same as tapping the
        // signIn button.
        ViewBindings.bindImeAction(password) { view.signIn() }
        ViewBindings.bindVisible(activity.findViewById<View>(R.id.loading), view.isLoading)

        val msisdn = activity.findViewById<Button>(R.id.msisdnSignIn)
        // updateMsisdn is called with each number that msisdnAuth provides, so the button's text
        // and visibility follow it.
        ViewBindings.bindValue(view.msisdnAuth()) { number -> updateMsisdn(activity, msisdn, number) }
        msisdn.setOnClickListener { view.signInMsisdn() }

        activity.findViewById<View>(R.id.signIn).setOnClickListener { view.signIn() }
        activity.findViewById<View>(R.id.vkSignIn).apply {
            // VK visibility is read once, when bind runs; unlike the reset-password and sign-up
            // views, it does not follow later changes.
            visibility = if (view.isVkVisible) View.VISIBLE else View.GONE
            setOnClickListener { view.signInVK() }
        }
        ViewBindings.bindVisible(activity.findViewById<View>(R.id.resetPassword), view.resetPasswordEnabled())
        ViewBindings.bindVisible(activity.findViewById<View>(R.id.signUp), view.signUpEnabled())
    }

    fun bindSentence(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun updateMsisdn(activity: Activity, button: Button, number: String?) {
        button.visibility = if (number.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The text is set even when the number is null or empty; the button is hidden in that
        // case, so the formatted string is not seen.
        button.text = activity.getString(R.string.sign_in_msisdn, number)
    }
}
