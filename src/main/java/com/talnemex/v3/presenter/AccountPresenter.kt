/*
 * Drives the account screen. When a view attaches, it subscribes to account statuses and shows
 * either loading or the available options. Each menu action is sent to a page through PageManager
 * or PageUtil, and signing out closes the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.app.Page
import com.talnemex.mvp.MvpPresenter
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.Account
import com.talnemex.v3.contract.AccountOptions
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.profile.SignOutInteractor
import com.talnemex.v3.interactors.subscriptions.AccountStatusesInteractor
import com.talnemex.v3.items.ScreenStatus

class AccountPresenter : MvpPresenter<Account.View>(), Account.Presenter {
    private val signOut = SignOutInteractor()

    /**
     * This wraps AccountStatusesInteractor so that each emission arrives as a status paired with
     * nullable AccountOptions, which is destructured below.
     */
    private val accountOptions = ObserveScreenStateInteractor<AccountOptions>(
        AccountStatusesInteractor()
    )

    override fun onViewAttached() {
        super.onViewAttached()
        accountOptions.invoke { (status, options) ->
            if (status == ScreenStatus.LOADING) {
                view?.showLoading()
            } else {
                // A status other than LOADING with null options leaves the view unchanged.
                options?.also {
                    view?.showOptions(it)
                }
            }
        }
    }

    override fun openPromoCode() {
        PageManager.getInstance().showPage(Page.PROMO_CODE)
    }

    override fun openManageAccountScreen() {
        PageManager.getInstance().showPage(Page.MANAGE_ACCOUNT)
    }

    override fun openSubscriptions() {
        PageManager.getInstance().showPage(Page.SUBSCRIPTIONS)
    }

    override fun openCardsList() {
        PageManager.getInstance().showPage(Page.CARDS)
    }

    override fun openChangePasswordScreen() {
        PageUtil.showChangePasswordPage()
    }

    override fun openSecurity() {
        PageManager.getInstance().showPage(Page.SECURITY)
    }

    override fun signOut() {
        // The view closes only inside the completion callback, once the sign-out interactor calls
        // back.
        signOut.invoke {
            view?.close()
        }
    }
}
