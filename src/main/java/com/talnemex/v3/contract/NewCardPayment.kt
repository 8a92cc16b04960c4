/*
 * Contract for a new-card payment web form. The presenter takes the form's possibly null messages
 * and retries, and the view shows the payment or its status and closes.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

object NewCardPayment {
    interface View {
        val connection: Connection.View

        fun showPayment(payment: IndirectPaymentItem)

        fun showStatus(status: NewCardPaymentStatus)

        fun close()
    }

    interface Presenter {
        fun tryAgain()

        fun handleWebFormMessage(message: String?)
    }
}
