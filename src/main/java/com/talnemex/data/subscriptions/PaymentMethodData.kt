package com.talnemex.data.subscriptions

/**
 * A saved way to pay, e.g. a card (type "card", with the card number's last four digits).
 */
data class PaymentMethodData(
        val id: String,
        val type: String,
        val last4: String?
)
