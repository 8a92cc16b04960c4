package com.talnemex.v3.dto.subscriptions

import java.io.Serializable

/**
 * value is in the currency's minor units; formatted is the price as shown, currency included.
 * Serializable because PhaseItem holds it.
 */
data class MoneyDto(
        val value: Long,
        val formatted: String,
        val currency: String?
) : Serializable
