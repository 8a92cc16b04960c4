package com.talnemex.v3.activity

import android.os.Bundle
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.utils.binding.ViewBindings
import com.talnemex.v3.contract.SignInDefault
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.SignInDefaultPresenter
import com.talnemex.v3.view.SignInDefaultView

/**
 * Phone and password sign-in, with links to sign-up and password reset. Extras: "phone" fills the
 * phone field, "return_to_main_page" opens the main page after signing in.
 */
class SignInDefaultActivity : MvpActivity<SignInDefaultPresenter, SignInDefault.View>() {
    private var phoneToFill: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) phoneToFill = intent.getStringExtra(EXTRA_PHONE)
        super.onCreate(savedInstanceState)
        setTitle(R.string.sign_in)
    }

    override fun createMvpPresenter() =
            SignInDefaultPresenter(intent.getBooleanExtra(EXTRA_RETURN_TO_MAIN_PAGE, false))

    override fun createMvpView(): SignInDefault.View {
        setContentView(R.layout.activity_sign_in_default)
        val view = SignInDefaultView(SignInActivityBinder.viewContext(this), RouterImpl(this))
        SignInActivityBinder.bind(this, view)
        findViewById<android.view.View>(R.id.resetPassword).setOnClickListener { view.resetPassword() }
        findViewById<android.view.View>(R.id.signUp).setOnClickListener { view.signUp() }
        val whyRegister = findViewById<TextView>(R.id.whyRegister)
        SignInActivityBinder.bindSentence(whyRegister)
        ViewBindings.bindTextOneWay(whyRegister, view.whyRegister)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Filled once the presenter is attached, so the presenter takes it as typed text.
        phoneToFill?.let { phone -> (mvpView as? SignInDefaultView)?.phoneView?.text?.set(phone) }
        phoneToFill = null
    }

    companion object {
        const val EXTRA_PHONE = "phone"
        const val EXTRA_RETURN_TO_MAIN_PAGE = "return_to_main_page"
    }
}
