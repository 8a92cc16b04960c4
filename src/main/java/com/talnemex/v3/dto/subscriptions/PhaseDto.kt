package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.PeriodDto

/**
 * A phase of a plan: type is "trial", "evergreen", "discount" or "promo". billing.price is the
 * lowest price; billing.prices, when present, gives the price per payment method type.
 */
data class PhaseDto(
        val type: String?,
        val billing: Billing,
        @SerializedName("access_period")
        val accessPeriod: PeriodDto,
        val duration: PeriodDto,
        val promos: List<Promo>?
) {
    data class Billing(
            val price: MoneyDto,
            val prices: List<MethodPrice>?
    )

    data class MethodPrice(
            @SerializedName("payment_method_type")
            val paymentMethodType: String,
            val money: MoneyDto
    )

    data class Promo(val id: String)
}
