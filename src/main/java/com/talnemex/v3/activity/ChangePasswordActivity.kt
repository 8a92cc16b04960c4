/*
 * Screen for changing the password, built as an MVP pair: ChangePasswordPresenter with a
 * ChangePasswordView over the layout's views.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ChangePassword
import com.talnemex.v3.presenter.ChangePasswordPresenter
import com.talnemex.v3.view.ChangePasswordView

class ChangePasswordActivity : MvpActivity<ChangePasswordPresenter, ChangePassword.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.change_password)
    }

    override fun createMvpPresenter() = ChangePasswordPresenter()

    override fun createMvpView(): ChangePassword.View {
        // The content view is set here, before the lookups below, so the ids resolve to this
        // layout's views.
        setContentView(R.layout.activity_change_password)
        // The view gets this activity first, then the two password fields, the submit control and
        // the loading indicator.
        return ChangePasswordView(
                this,
                findViewById<TextInputLayout>(R.id.oldPasswordLayout),
                findViewById<TextInputLayout>(R.id.newPasswordLayout),
                findViewById<View>(R.id.changePassword),
                findViewById<View>(R.id.loading)
        )
    }
}
