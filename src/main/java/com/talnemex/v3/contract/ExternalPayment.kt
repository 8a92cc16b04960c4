/*
 * Shows one indirect payment; the presenter has no methods for the view to call.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.payments.IndirectPaymentItem

object ExternalPayment {
    interface View {
        fun showPayment(payment: IndirectPaymentItem)
    }

    interface Presenter
}
