/*
 * Sign-in screen where the password arrives by SMS. It reuses SignInActivityBinder for the shared
 * phone and password fields and adds a send-password button whose enabled state and label follow a
 * countdown. It fills the phone from the intent once, on the first resume.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.contract.SignInSimple
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SignInSimplePresenter
import com.talnemex.v3.view.SignInSimpleView

/**
 * Sign-in with a password sent by SMS. Extra "phone" fills the phone field.
 */
class SignInSimpleActivity : MvpActivity<SignInSimplePresenter, SignInSimple.View>() {
    private var phoneToFill: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only a fresh start reads the phone extra, so a recreated activity does not overwrite
        // what the user typed.
        if (savedInstanceState == null) phoneToFill = intent.getStringExtra(SignInDefaultActivity.EXTRA_PHONE)
        super.onCreate(savedInstanceState)
        setTitle(R.string.sign_in)
    }

    override fun createMvpPresenter() = SignInSimplePresenter()

    override fun createMvpView(): SignInSimple.View {
        setContentView(R.layout.activity_sign_in_simple)
        val view = SignInSimpleView(SignInActivityBinder.viewContext(this), RouterImpl(this))
        SignInActivityBinder.bind(this, view)
        // With digits-only passwords the field gets a numeric keyboard that hides the input.
        if (view.useDigits) {
            findViewById<EditText>(R.id.password).inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        val sendPassword = findViewById<Button>(R.id.sendPassword)
        sendPassword.setOnClickListener(view.sendPassword)
        ViewBindings.bindEnabled(sendPassword, view.sendPassword.enabled)
        // The label depends on the seconds left: with 30 it shows the send-again-after text with
        // 30, and with 0 or less it offers sending by SMS.
        ViewBindings.bindTextOneWay(sendPassword, view.sendPasswordTimer.timeLeft) { seconds ->
            if (seconds > 0) getString(R.string.send_password_again_after, seconds)
            else getString(R.string.send_password_by_sms)
        }
        val eula = findViewById<TextView>(R.id.eula)
        SignInActivityBinder.bindSentence(eula)
        ViewBindings.bindTextOneWay(eula, view.eula)
        return view
    }

    override fun onResume() {
        super.onResume()
        // The value is cleared after use, so the phone is written only on the first resume and not
        // each time the screen returns.
        phoneToFill?.let { phone -> (mvpView as? SignInSimpleView)?.phoneView?.text?.set(phone) }
        phoneToFill = null
    }
}
