/*
 * A featured product page: the view shows the product state, which may be offline, and hosts
 * sub-views for paying and unsubscribing. The presenter starts payment for a plan or unsubscribes
 * from a subscription.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.SubscriptionItem

object FeaturedProductDetails {
    interface View {
        /**
         * The state is null while offline before anything was loaded.
         */
        fun showState(state: MayOfflineState<FeaturedProductDetailsItem?>)

        /**
         * These two flows run through their own views, apart from showState.
         */
        val paymentFlowView: PaymentFlow.View
        val unsubscribeFlowView: UnsubscribeFlow.View
    }

    interface Presenter {
        fun startPaymentFlow(plan: PlanItem)
        fun unsubscribe(subscription: SubscriptionItem)
    }
}
