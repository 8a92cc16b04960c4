/*
 * Holds one billing phase of a subscription plan and turns its prices into display text. fromDto
 * builds it from a PhaseDto and keys the per-payment-method prices by method type. Price lookups
 * fall back to minPrice. Every formatted string is picked from the global config and the app's
 * string resources, so TvApplication and ConfigManager instances must exist whenever a price is
 * formatted.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PhaseDto
import java.io.Serializable

data class PhaseItem(
    val period: PeriodItem,
    val type: PhaseType,
    val minPrice: MoneyDto,
    val hasDifferentPrices: Boolean,
    val duration: PeriodItem,
    private val pricesByPaymentMethod: Map<String, MoneyDto>
) : Serializable {
    val isTrial: Boolean = type == PhaseType.TRIAL

    val isPromo: Boolean = type == PhaseType.PROMO

    val minFormattedPrice: String
        get() = getFormattedPrice(minPrice)

    val supportedPaymentMethods: List<String>
        get() = pricesByPaymentMethod.keys.toList()

    /**
     * When the method has no entry of its own, the text is built from minPrice instead.
     */
    fun getFormattedPriceByMethod(methodType: String?): String {
        val methodPrice = getPriceByMethod(methodType)
        return getFormattedPrice(methodPrice ?: minPrice)
    }

    /**
     * Returns true for any method, null included, when no per-method prices exist, because the
     * lookup then yields minPrice.
     */
    fun hasPriceByMethod(methodType: String?): Boolean {
        return getPriceByMethod(methodType) != null
    }

    private fun getPriceByMethod(methodType: String?): MoneyDto? {
        return if (pricesByPaymentMethod.isEmpty()) {
            minPrice
        } else {
            if (methodType != null) pricesByPaymentMethod[methodType] else null
        }
    }

    /**
     * Hidden prices take precedence and show the offers text. Next, a zero value shows the free
     * text. Otherwise the price is combined with the period, but only when the period has
     * formatted text.
     */
    private fun getFormattedPrice(price: MoneyDto): String {
        val tvApplication = TvApplication.getInstance()
        var value = price.formatted
        val periodValue = period.formatted

        if (ConfigManager.getInstance().config.needHideAllPrices) {
            value = tvApplication.getString(R.string.check_offers)
        } else if (price.value == 0L) {
            value = tvApplication.getString(R.string.subscribe_for_free)
        } else if (periodValue != null) {
            value = tvApplication.getString(R.string.price_only, value, periodValue)
        }
        return value
    }

    companion object {
        fun fromDto(data: PhaseDto): PhaseItem {
            // If a payment method type appears more than once, associate keeps the last price.
            val pricesByPaymentMethod = data.billing.prices
                ?.associate { it.paymentMethodType to it.money }
                ?: emptyMap()

            return PhaseItem(
                period = PeriodItem.fromDto(data.accessPeriod),
                type = PhaseType.parse(data.type),
                minPrice = data.billing.price,
                hasDifferentPrices = pricesByPaymentMethod.values.distinctBy { price -> price.value }.size > 1,
                duration = PeriodItem.fromDto(data.duration),
                pricesByPaymentMethod = pricesByPaymentMethod
            )
        }
    }
}
