package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The promo behind a promo code. A free-access promo grants durationValue durationUnits (see
 * PeriodDto for the units); a discount promo lowers the price by discount percent for as long.
 */
data class PromoInfoData(
        val id: String,
        val type: String?,
        @SerializedName("duration_value")
        val durationValue: Int,
        @SerializedName("duration_unit")
        val durationUnit: String?,
        /** The discount in percent, for a discount promo. */
        val discount: Int?
) {
    /**
     * An absent or unknown type gives UNKNOWN.
     */
    fun promoType(): PromoType = PromoType.values().firstOrNull { it.key == type } ?: PromoType.UNKNOWN

    enum class PromoType(val key: String?) {
        FREE_ACCESS("free_access"),
        DISCOUNT("discount"),
        UNKNOWN(null)
    }
}
