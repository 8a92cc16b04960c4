/*
 * Carries subscription and product lists together, the same shape as SubscriptionsAndProducts.
 */
package com.talnemex.v3.items

data class SubscriptionsScreenContent(
    val subscriptions: List<SubscriptionItem>,
    val products: List<ProductItem>
)
