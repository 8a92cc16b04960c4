/*
 * Shows an unsubscribe confirmation dialog for a subscription and, on a positive answer, runs the
 * unsubscribe interactor. The dialog's Rx subscription is kept so that both a new flow and a view
 * detach release the previous one through RxUtils.unsubscribe first.
 */
package com.talnemex.v3.presenter

import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.RxUtils
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.SubscriptionItem
import rx.Subscription

class UnsubscribeFlowPresenter : MvpPresenter<UnsubscribeFlow.View>(), UnsubscribeFlow.Presenter {
    private var dialog: Subscription? = null

    fun startUnsubscribeFlow(subscription: SubscriptionItem) {
        dialog = RxUtils.unsubscribe(dialog)
        // With no view attached, dialog stays null and nothing is shown.
        dialog = view?.showUnsubscribeDialog(subscription)?.subscribeBy {
            if (it) {
                // The callback is empty, so the result is not acted on here.
                UnsubscribeFromSubscription(subscription).invoke { }
            }
        }
    }

    override fun onViewDetached() {
        dialog = RxUtils.unsubscribe(dialog)
        super.onViewDetached()
    }
}
