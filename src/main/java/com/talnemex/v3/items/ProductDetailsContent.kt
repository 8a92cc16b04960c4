/*
 * Groups a product with its plans and an optional subscription.
 */
package com.talnemex.v3.items

data class ProductDetailsContent(
    val product: ProductItem,
    val plans: List<PlanItem>,
    val subscription: SubscriptionItem? = null
)
