/*
 * Registration screen in two modes: a form of name, phone, password and email inputs, and a
 * licence-acceptance panel, switched by the view's isEulaAcceptanceMode. Each input is wired the
 * same way through bindInput, and the continue and accept buttons forward to SignUpView.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.contract.SignUp
import com.talnemex.v3.presenter.SignUpPresenter
import com.talnemex.v3.view.SignUpView
import com.talnemex.v3.view.TextInputView

/**
 * Account creation. Extra "phone" fills the phone field.
 */
class SignUpActivity : MvpActivity<SignUpPresenter, SignUp.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sign_up)
    }

    /**
     * The phone extra is passed as is, so the presenter may receive null.
     */
    override fun createMvpPresenter() = SignUpPresenter(intent.getStringExtra("phone"))

    override fun createMvpView(): SignUp.View {
        setContentView(R.layout.activity_sign_up)
        val view = SignUpView(SignInActivityBinder.viewContext(this))
        bindInput(view.nameInput, R.id.nameLayout, R.id.name)
        bindInput(view.phoneInput, R.id.phoneLayout, R.id.phone)
        bindInput(view.passwordInput, R.id.passwordLayout, R.id.password)
        bindInput(view.emailInput, R.id.emailLayout, R.id.email)

        val form = findViewById<View>(R.id.registrationForm)
        val eulaForm = findViewById<View>(R.id.eulaForm)
        // One flag drives both panels with opposite visibility, so the form and the licence panel
        // are not shown together.
        ViewBindings.bindVisible(form, view.isEulaAcceptanceMode, inverted = true)
        ViewBindings.bindVisible(eulaForm, view.isEulaAcceptanceMode)

        val message = findViewById<TextView>(R.id.registrationMessage)
        SignInActivityBinder.bindSentence(message)
        ViewBindings.bindTextOneWay(message, view.registrationMessage)
        val eula = findViewById<TextView>(R.id.eula)
        SignInActivityBinder.bindSentence(eula)
        ViewBindings.bindTextOneWay(eula, view.eula)

        val continueButton = findViewById<View>(R.id.continueButton)
        continueButton.setOnClickListener { view.continueToEula() }
        ViewBindings.bindEnabled(continueButton, view.isContinueEnabled)
        findViewById<View>(R.id.acceptEula).setOnClickListener { view.acceptEula() }
        return view
    }

    /**
     * Binds one input's text both ways, its error to the layout and its visibility to the whole
     * layout, and treats losing focus or the keyboard action as finishing the edit.
     */
    private fun bindInput(input: TextInputView, layoutId: Int, editId: Int) {
        val layout = findViewById<TextInputLayout>(layoutId)
        val edit = findViewById<EditText>(editId)
        ViewBindings.bindText(edit, input.text)
        ViewBindings.bindError(layout, input.error)
        ViewBindings.bindVisible(layout, input.visible)
        ViewBindings.bindFocusLost(edit) { input.onEditComplete() }
        ViewBindings.bindImeAction(edit) {
            input.onEditComplete()
            // After the edit is finished, focus moves to the next field below; on the last field
            // focusSearch may find none, and the ?. then skips the request.
            edit.focusSearch(View.FOCUS_DOWN)?.requestFocus()
        }
    }

    /**
     * super.onBackPressed runs only when there is no presenter or cancelRegistration yields null;
     * otherwise the presenter handles back.
     */
    override fun onBackPressed() {
        // The presenter decides: back to sign-in, or a question first on the licence step.
        mvpPresenter?.cancelRegistration() ?: super.onBackPressed()
    }
}
