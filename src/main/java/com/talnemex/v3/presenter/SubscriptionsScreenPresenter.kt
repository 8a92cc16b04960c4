/*
 * Drives the subscriptions screen. Once a view attaches, it streams screen states from a wrapped
 * subscriptions-state interactor into the view. User actions go either to the product page or to
 * one of two child presenters. The child presenters handle the payment flow and the unsubscribe
 * flow, and each is bound to a sub-view taken from this presenter's view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.SubscriptionsScreen
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsScreenStateInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.SubscriptionItem

class SubscriptionsScreenPresenter : MvpPresenter<SubscriptionsScreen.View>(), SubscriptionsScreen.Presenter {

    private val observeContent = ObserveScreenStateInteractor(ObserveSubscriptionsScreenStateInteractor())

    private val paymentFlowPresenter =
        bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }

    private val unsubscribeFlowPresenter =
        bindChildTo(UnsubscribeFlowPresenter()) { it.unsubscribeFlowView }

    override fun onViewAttached() {
        super.onViewAttached()

        observeContent { view?.showState(it) }
    }

    /**
     * The two showDetails overloads differ by argument type. A subscribed item opens its product
     * page directly, while a plain product is handed to the payment flow child.
     */
    override fun showDetails(item: SubscriptionItem) {
        PageUtil.showProductPage(item.product.id)
    }

    override fun unsubscribe(item: SubscriptionItem) {
        unsubscribeFlowPresenter.startUnsubscribeFlow(item)
    }

    override fun startPaymentFlow(product: ProductItem) {
        paymentFlowPresenter.startPaymentFlow(ProductPaymentParams(product = product))
    }

    override fun showDetails(product: ProductItem) {
        paymentFlowPresenter.showDetails(product)
    }
}
