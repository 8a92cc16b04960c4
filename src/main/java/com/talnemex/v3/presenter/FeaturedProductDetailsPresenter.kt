/*
 * Shows a featured product's details as they are observed and starts payment or unsubscription
 * through two child presenters bound to sub-views of this view. Each emitted state is stored so a
 * later plan choice can build payment parameters from the product it describes, with the library
 * opened after payment.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.SubscriptionItem

class FeaturedProductDetailsPresenter(
    private val observeProductDetails: ObserveFeaturedProductDetailsInteractor
)  : MvpPresenter<FeaturedProductDetails.View>(), FeaturedProductDetails.Presenter {
    /**
     * The selector picks which part of the parent view each child drives.
     */
    private val paymentFlowPresenter = bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }
    private val unsubscribeFlowPresenter = bindChildTo(UnsubscribeFlowPresenter()) { it.unsubscribeFlowView }

    private var lastState: MayOfflineState<FeaturedProductDetailsItem?>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeProductDetails.invoke {
            lastState = it
            view?.showState(it)
        }
    }

    override fun startPaymentFlow(plan: PlanItem) {
        // With no stored state, or a state holding no product, the request is silently dropped.
        lastState?.state?.let {
            paymentFlowPresenter.startPaymentFlow(
                ProductPaymentParams(
                    product = ProductItem(
                        id = it.id,
                        productPlans = it.plans,
                        name = it.description.name
                    ),
                    plan = plan,
                    promo = it.promo,
                    openMyLibraryAfterPayment = true
                )
            )
        }
    }

    /**
     * Needs no loaded state; the subscription comes from the caller.
     */
    override fun unsubscribe(subscription: SubscriptionItem) {
        unsubscribeFlowPresenter.startUnsubscribeFlow(subscription)
    }
}
