/*
 * Splits the combined data for the screen by removing from the product list every product that
 * already has a subscription. Subscriptions pass through unchanged.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.v3.items.SubscriptionsAndProducts
import com.talnemex.v3.items.SubscriptionsScreenContent
import rx.functions.Func1

internal object SubscriptionsScreenContentMapper : Func1<SubscriptionsAndProducts, SubscriptionsScreenContent> {

    override fun call(subscriptionsAndProducts: SubscriptionsAndProducts): SubscriptionsScreenContent {
        val subscriptionProductsIds = subscriptionsAndProducts.subscriptions.map { it.product.id }
        // For example, with subscriptions for products A and C, the products A, B and C reduce to
        // just B.
        val productsWithoutSubscriptions = subscriptionsAndProducts.products.filterNot {
            subscriptionProductsIds.contains(it.id)
        }
        return SubscriptionsScreenContent(
                subscriptions = subscriptionsAndProducts.subscriptions,
                products = productsWithoutSubscriptions
        )
    }
}
