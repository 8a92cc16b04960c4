package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * A payment of an invoice. status is "pending" until the payment gateway answers, then "paid" or
 * "failed"; paymentUrl is the page where the user completes it, when there is one.
 */
data class PaymentDto(
        val id: String,
        val status: String,
        @SerializedName("invoice_id")
        val invoiceId: String,
        @SerializedName("payment_method_type")
        val paymentMethodType: String?,
        @SerializedName("payment_url")
        val paymentUrl: String?
)
