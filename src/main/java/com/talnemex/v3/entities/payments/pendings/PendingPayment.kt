package com.talnemex.v3.entities.payments.pendings

/**
 * A payment made on an outside page whose outcome the server has not given yet.
 */
data class PendingPayment(
        val paymentId: String,
        val productId: String,
        val planId: String
)
