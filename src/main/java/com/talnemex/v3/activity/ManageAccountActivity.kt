/*
 * Pairs ManageAccountPresenter with a ManageAccountView built from the loading and content views,
 * five input layouts and this activity.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ManageAccount
import com.talnemex.v3.presenter.ManageAccountPresenter
import com.talnemex.v3.view.ManageAccountView

/**
 * The account's e-mail and address. Back with unsaved changes asks first.
 */
class ManageAccountActivity : MvpActivity<ManageAccountPresenter, ManageAccount.View>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.manage_account)
    }

    override fun createMvpPresenter() = ManageAccountPresenter()

    override fun createMvpView(): ManageAccount.View {
        setContentView(R.layout.activity_manage_account)
        return ManageAccountView(
                findViewById<View>(R.id.loading),
                findViewById<View>(R.id.content),
                findViewById<TextInputLayout>(R.id.email),
                findViewById<TextInputLayout>(R.id.country),
                findViewById<TextInputLayout>(R.id.city),
                findViewById<TextInputLayout>(R.id.postcode),
                findViewById<TextInputLayout>(R.id.address),
                this
        )
    }

    override fun onBackPressed() {
        // The presenter decides first and returns true when it has handled back itself, for
        // example to ask about unsaved changes; false, or no presenter, means a normal back.
        if (mvpPresenter?.handleBack() != true) super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow goes through onBackPressed so that it gets the same check;
        // returning true reports the up press as handled.
        onBackPressed()
        return true
    }
}
