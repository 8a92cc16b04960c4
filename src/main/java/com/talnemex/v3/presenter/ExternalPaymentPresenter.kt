package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * Shows the outside payment form of the payment on every attach.
 */
class ExternalPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<ExternalPayment.View>(),
        ExternalPayment.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
    }
}
