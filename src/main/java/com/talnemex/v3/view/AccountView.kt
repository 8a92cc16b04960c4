/*
 * Binds the account screen's option rows to a presenter: each row's click calls the matching
 * presenter action. The presenter decides what is shown by calling showLoading, then showOptions
 * once the options are known, or close to end the screen. Clicks made while no presenter is
 * attached are dropped by the null-safe calls.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.view.View
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.Account
import com.talnemex.v3.contract.AccountOptions

class AccountView(
        val activity: Activity,
        val progress: View,
        val subscriptions: View,
        val cards: View,
        val manageAccount: View,
        val changePassword: View,
        val security: View,
        val promoCode: View,
        signOut: View
) : MvpView<Account.Presenter>(), Account.View {
    init {
        subscriptions.setOnClickListener { presenter?.openSubscriptions() }
        cards.setOnClickListener { presenter?.openCardsList() }
        manageAccount.setOnClickListener { presenter?.openManageAccountScreen() }
        changePassword.setOnClickListener { presenter?.openChangePasswordScreen() }
        security.setOnClickListener { presenter?.openSecurity() }
        promoCode.setOnClickListener { presenter?.openPromoCode() }
        signOut.setOnClickListener { presenter?.signOut() }
    }

    /**
     * Hides every option row while the progress indicator shows; signOut is not touched here or in
     * showOptions, so it keeps whatever visibility it had.
     */
    override fun showLoading() {
        progress.setVisible(true)
        subscriptions.setVisible(false)
        cards.setVisible(false)
        manageAccount.setVisible(false)
        changePassword.setVisible(false)
        promoCode.setVisible(false)
        security.setVisible(false)
    }

    override fun showOptions(options: AccountOptions) {
        progress.setVisible(false)
        security.setVisible(true)
        changePassword.setVisible(true)
        promoCode.setVisible(true)
        // Only these three rows depend on the options; for example, myCardsAvailable false keeps
        // cards hidden after showLoading.
        subscriptions.setVisible(options.subscriptionsAvailable)
        cards.setVisible(options.myCardsAvailable)
        manageAccount.setVisible(options.manageAccountAvailable)
    }

    override fun close() {
        // Skips finish when the activity is already finishing, so repeated close calls finish it
        // once.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
