package com.talnemex.data.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.subscriptions.MoneyDto

/**
 * A bill for one plan, to be paid with the given payment method type. status is "unpaid" until a
 * payment of it succeeds.
 */
data class InvoiceData(
        val id: String,
        val status: String,
        @SerializedName("plan_id")
        val planId: String,
        @SerializedName("payment_method_type")
        val paymentMethodType: String?,
        val price: MoneyDto?
)
