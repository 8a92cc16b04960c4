/*
 * Shows cash-payment instructions by passing the payment's URL to the view on attach, while a
 * child ConnectionPresenter bound in init handles the view's connection part.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

class CashPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<CashPayment.View>(),
    CashPayment.Presenter {

    val connection = ConnectionPresenter()

    init {
        bindChild(connection) { it.connection }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showInstructions(payment.paymentUrl)
    }
}
