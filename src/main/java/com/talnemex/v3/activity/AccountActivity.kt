/*
 * Builds the account screen by inflating its layout, looking up its progress bar, labels and
 * sign-out button, and wrapping them in an AccountView; the presenter takes no arguments.
 */
package com.talnemex.v3.activity

import android.widget.Button
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.Account
import com.talnemex.v3.presenter.AccountPresenter
import com.talnemex.v3.view.AccountView
import com.talnemex.widgets.AppCompatProgressBar

class AccountActivity : MvpActivity<AccountPresenter, Account.View>() {

    override fun createMvpView(): Account.View {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_account)
        val progress = findViewById<AppCompatProgressBar>(R.id.progress)
        val cards = findViewById<TextView>(R.id.cards)
        val subscriptions = findViewById<TextView>(R.id.subscriptions)
        val manageAccount = findViewById<TextView>(R.id.manageAccount)
        val changePassword = findViewById<TextView>(R.id.changePassword)
        val signOut = findViewById<Button>(R.id.signOut)
        val promoCode = findViewById<TextView>(R.id.promoCode)
        val security = findViewById<TextView>(R.id.security)
        // Arguments are positional, so this order, with subscriptions before cards, must match
        // AccountView's constructor rather than the lookup order above.
        return AccountView(
                this,
                progress,
                subscriptions,
                cards,
                manageAccount,
                changePassword,
                security,
                promoCode,
                signOut
        )
    }

    override fun createMvpPresenter() = AccountPresenter()

}
