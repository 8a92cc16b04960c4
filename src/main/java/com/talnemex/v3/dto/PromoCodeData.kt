/*
 * Pairs a flag for whether a promo code is available with its promo details.
 */
package com.talnemex.v3.dto

data class PromoCodeData(
        val available: Boolean,
        val promo: PromoInfoData
)
