/*
 * Pairs a list of subscriptions with a list of products.
 */
package com.talnemex.v3.items

data class SubscriptionsAndProducts(
    val subscriptions: List<SubscriptionItem>,
    val products: List<ProductItem>
)
