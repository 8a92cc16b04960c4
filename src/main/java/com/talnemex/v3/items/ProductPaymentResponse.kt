package com.talnemex.v3.items

import com.talnemex.v3.items.payments.IndirectPaymentItem

/**
 * The payment flow's answer: the next step with the params it was reached with, the requirement
 * to accept for ACCEPTANCE_REQUIRED and the payment page for NEED_SHOW_INDIRECT_PAYMENT.
 */
data class ProductPaymentResponse(
        val status: ProductPaymentStatus,
        val params: ProductPaymentParams,
        val acceptanceRequirement: PaymentAcceptanceRequirement? = null,
        val indirectPayment: IndirectPaymentItem? = null
)
