package com.talnemex.v3.items.payments

import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem

/**
 * The payment methods page: the ways to pay for [plan], the names of the products buying it
 * cancels, and where buying the product stands.
 */
data class PaymentMethodsContent(
        val paymentMethods: List<PaymentMethodItem>,
        val plan: PlanItem,
        val conflictNames: List<String>,
        val status: PaymentStatus
)
