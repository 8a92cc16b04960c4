package com.talnemex.v3.items

import com.talnemex.data.subscriptions.PaymentMethodData

/**
 * A bank card bound to the account, known by the last four digits of its number.
 */
data class CardItem(
        val id: String,
        val last4: String
) {
    companion object {
        const val TYPE_CARD = "card"

        @JvmStatic
        fun fromData(data: PaymentMethodData) = CardItem(data.id, data.last4 ?: "")
    }
}
