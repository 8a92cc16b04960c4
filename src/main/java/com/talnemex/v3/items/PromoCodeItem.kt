package com.talnemex.v3.items

import com.talnemex.v3.dto.PromoCodeData
import com.talnemex.v3.dto.PromoInfoData
import java.io.Serializable

/**
 * A promo code the user entered and the server recognised: [id] is the promo's id on the server
 * (its products and plan phases are found by it), [code] what the user typed (invoices take it),
 * [discount] the discount in percent of a discount promo.
 */
data class PromoCodeItem(
        val id: String,
        val code: String,
        val type: PromoItemType,
        val duration: PeriodItem?,
        val discount: Int?
) : Serializable {

    enum class PromoItemType {
        FREE_ACCESS_PROMO,
        DISCOUNT_PROMO,
        UNKNOWN
    }

    companion object {
        fun fromData(code: String, data: PromoCodeData) = PromoCodeItem(
                id = data.promo.id,
                code = code,
                type = when (data.promo.promoType()) {
                    PromoInfoData.PromoType.FREE_ACCESS -> PromoItemType.FREE_ACCESS_PROMO
                    PromoInfoData.PromoType.DISCOUNT -> PromoItemType.DISCOUNT_PROMO
                    else -> PromoItemType.UNKNOWN
                },
                duration = PeriodItem.fromPromoData(data.promo),
                discount = data.promo.discount
        )
    }
}
