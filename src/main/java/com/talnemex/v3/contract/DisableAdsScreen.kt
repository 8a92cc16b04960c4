package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem

object DisableAdsScreen {
    interface View {
        fun renderState(state: State)
        fun close()
        val paymentFlowView: PaymentFlow.View
    }

    interface Presenter {
        fun startPaymentFlow(product: ProductItem)
        fun showDetails(product: ProductItem)
    }

    /**
     * Loading; the user already has a subscription that turns the ads off; or the products that
     * do, which may be none.
     */
    sealed class State {
        object Loading : State()
        object Subscribed : State()
        data class AvailableInProducts(val products: List<ProductItem>) : State()
    }
}
