package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

/**
 * Where buying a product stands: nothing going on, a payment for one of its plans waiting for the
 * server's answer, bought, or the last payment failed.
 */
sealed class PaymentStatus : Serializable {
    data object Idle : PaymentStatus()

    data object Subscribed : PaymentStatus()

    data class Pending(val planId: String) : PaymentStatus()

    /**
     * Also shown as a row of the product page, one per product.
     */
    data class Error(val productId: String) : PaymentStatus(), WithId {
        override val id: String get() = productId
    }
}
