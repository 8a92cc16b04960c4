/*
 * Shows the ad-removal offers and closes the screen a few seconds after the user becomes
 * subscribed. Purchases and product details go to a child payment-flow presenter bound to the
 * view's payment-flow sub-view. Every observed state is rendered. The close timer starts only when
 * the state changes into Subscribed, not on repeated Subscribed emissions.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.DisableAdsScreen
import com.talnemex.v3.interactors.products.ObserveDisableAdsScreenState
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import java.util.concurrent.TimeUnit

class DisableAdsScreenPresenter : MvpPresenter<DisableAdsScreen.View>(), DisableAdsScreen.Presenter {
    private val paymentFlowPresenter = bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }
    private val closeTimer = DelayInteractor(closeScreenDelaySec, TimeUnit.SECONDS)
    private val observeState = ObserveDisableAdsScreenState()
    /**
     * This is a presenter field, not reset on attach, so a Subscribed state already seen before a
     * reattach does not restart the timer.
     */
    private var lastState: DisableAdsScreen.State? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeState.invoke {
            view?.renderState(it)
            if (it != lastState) {
                when (it) {
                    // With closeScreenDelaySec = 5, the view closes five seconds after the first
                    // Subscribed state. The view is read when the timer fires, so a detached view
                    // is skipped.
                    DisableAdsScreen.State.Subscribed -> closeTimer.invoke {
                        view?.close()
                    }
                    else -> {}
                }
            }
            lastState = it
        }
    }

    override fun startPaymentFlow(product: ProductItem) {
        paymentFlowPresenter.startPaymentFlow(ProductPaymentParams(product))
    }

    override fun showDetails(product: ProductItem) {
        paymentFlowPresenter.showDetails(product)
    }

    companion object {
        private const val closeScreenDelaySec = 5L
    }
}
