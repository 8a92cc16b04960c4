/*
 * Pairs the account screen's view, which shows loading or the options and can close, with the
 * presenter's navigation and sign-out actions.
 */
package com.talnemex.v3.contract

interface Account {
    interface View {
        fun showLoading()
        fun showOptions(options: AccountOptions)
        fun close()
    }

    interface Presenter {
        fun openSubscriptions()
        fun openCardsList()
        fun openManageAccountScreen()
        fun openChangePasswordScreen()
        fun openSecurity()
        fun openPromoCode()
        fun signOut()
    }
}
