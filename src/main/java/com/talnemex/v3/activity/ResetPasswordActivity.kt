package com.talnemex.v3.activity

import android.os.Bundle
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ActivityResetPasswordBinding
import com.talnemex.v3.contract.ResetPassword
import com.talnemex.v3.presenter.ResetPasswordPresenter
import com.talnemex.v3.view.ResetPasswordView

/**
 * Password reset by a code sent in an SMS. Extra "phone" fills the phone step.
 */
class ResetPasswordActivity : MvpActivity<ResetPasswordPresenter, ResetPassword.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.reset_password)
    }

    override fun createMvpPresenter() = ResetPasswordPresenter(intent.getStringExtra("phone") ?: "")

    override fun createMvpView(): ResetPassword.View {
        val binding = ActivityResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val view = ResetPasswordView(SignInActivityBinder.viewContext(this))
        binding.setModel(view)
        return view
    }

    override fun onBackPressed() {
        // Back goes to the previous step first; on the phone step it leaves.
        if (mvpPresenter?.showPreviousStep() != true) super.onBackPressed()
    }
}
