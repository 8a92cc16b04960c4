/*
 * Shows the products available for one piece of playable content and passes purchase and detail
 * requests to a child payment-flow presenter. Products are requested when the view attaches, and
 * each list the interactor delivers is forwarded to the view.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ProductsByContent
import com.talnemex.v3.interactors.products.ObserveProductsByContentInteractor
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams

class ProductsByContentPresenter(
    private var content: PlayableContentInfo
) : MvpPresenter<ProductsByContent.View>(), ProductsByContent.Presenter {

    private val paymentFlowPresenter: PaymentFlowPresenter = bindChildTo(PaymentFlowPresenter(), { it.paymentFlowView })

    private val observeProducts = ObserveProductsByContentInteractor()

    override fun onViewAttached() {
        super.onViewAttached()
        observeProducts(content) {
            // The safe call skips delivery when no view is attached by the time a result arrives.
            view?.showProducts(it)
        }
    }

    override fun startPaymentFlow(product: ProductItem) {
        paymentFlowPresenter.startPaymentFlow(ProductPaymentParams(product))
    }

    override fun showDetails(product: ProductItem) {
        paymentFlowPresenter.showDetails(product)
    }
}
