package com.talnemex.v3.items

/**
 * What the user agrees to before paying: the product, the price charged right away (null when
 * nothing is charged now) and the names of the products whose subscriptions buying it ends.
 */
data class PaymentAcceptanceRequirement(
        val product: ProductItem,
        val immediatePaymentPrice: String?,
        val productsToUnsubscribe: List<String>?
)
