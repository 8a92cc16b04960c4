/*
 * Contract listing products. The presenter opens a product's details or starts its payment through
 * the view's paymentFlowView.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ProductItem

object ProductsByContent {
    interface View {
        fun showProducts(products: List<ProductItem>)
        val paymentFlowView: PaymentFlow.View
    }

    interface Presenter {
        fun showDetails(product: ProductItem)
        fun startPaymentFlow(product: ProductItem)
    }
}
