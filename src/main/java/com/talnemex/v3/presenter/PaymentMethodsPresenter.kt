/*
 * Presents the payment methods for a fixed product, plan and optional promo code. When the view
 * attaches, it streams screen state to the view. Once the content reports a Subscribed status, it
 * closes the view after a five-second delay. Choosing a method hands control to a child
 * PaymentFlowPresenter, which runs the actual payment steps.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.payment.ObservePaymentMethodsScreenInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.PaymentStatus
import java.util.concurrent.TimeUnit

class PaymentMethodsPresenter(
        val product: ProductItem,
        val plan: PlanItem,
        val promo: PromoCodeItem?
) : MvpPresenter<PaymentMethods.View>(), PaymentMethods.Presenter {
    private val observeContent = ObserveScreenStateInteractor(
            ObservePaymentMethodsScreenInteractor(product, plan)
    )
    /**
     * Bound to the view's paymentFlowView, so the child's dialogs and errors appear on this
     * screen.
     */
    private val paymentFlow = bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }

    internal val delayedClose = DelayInteractor(5L, TimeUnit.SECONDS)

    override fun onViewAttached() {
        super.onViewAttached()
        observeContent.invoke {
            view?.showState(it)
            // Checked on every emitted state. A null content or any other status leaves the screen
            // open.
            if (it.content?.status is PaymentStatus.Subscribed) {
                delayedClose.invoke { view?.close() }
            }
        }
    }

    override fun startPaymentFlow(method: PaymentMethodItem) {
        // Builds fresh params from the constructor values plus the chosen method. The three true
        // arguments fill the constructor's positional flags in order.
        paymentFlow.startPaymentFlow(ProductPaymentParams(
                product,
                plan,
                promo,
                true,
                true,
                true,
                method
        ))
    }
}
