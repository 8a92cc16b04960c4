/*
 * Maps a subscriptions response to the product ids of those that are active or accessible, keeping
 * their order and any duplicates.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.SubscriptionItem
import rx.functions.Func1

internal object ObserveProductsByContentLoadProductsIdsWithActiveSubscription : Func1<List<SubscriptionDto>, List<String>> {
    override fun call(response: List<SubscriptionDto>) = response
        .map { SubscriptionItem.fromDto(it) }
        .filter { it.isActiveOrAccessible }
        .map { it.product.id }
}
