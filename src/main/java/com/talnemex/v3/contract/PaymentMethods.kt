/*
 * Contract for a screen listing payment methods. Choosing one starts the payment flow, whose
 * prompts go through the nested paymentFlowView.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent

object PaymentMethods {
    interface View : ScreenView<PaymentMethodsContent> {
        val paymentFlowView: PaymentFlow.View
        fun close()
    }

    interface Presenter {
        fun startPaymentFlow(method: PaymentMethodItem)
    }
}
