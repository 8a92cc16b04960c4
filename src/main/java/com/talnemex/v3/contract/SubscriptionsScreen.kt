/*
 * Describes the subscriptions screen, whose view is a ScreenView of SubscriptionsScreenContent and
 * carries the payment and unsubscribe flow views.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent

object SubscriptionsScreen {
    interface View : ScreenView<SubscriptionsScreenContent> {
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
    }

    interface Presenter {
        fun startPaymentFlow(product: ProductItem)
        fun unsubscribe(item: SubscriptionItem)
        /**
         * showDetails is overloaded and accepts either a subscription or a product.
         */
        fun showDetails(item: SubscriptionItem)
        fun showDetails(product: ProductItem)
    }
}
