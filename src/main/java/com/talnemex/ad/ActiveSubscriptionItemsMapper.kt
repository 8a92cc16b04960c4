/*
 * Converts subscription DTOs into subscription items and keeps only those whose
 * isActiveOrAccessible is true, as an Rx Func1.
 */
package com.talnemex.ad

import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.SubscriptionItem
import rx.functions.Func1

internal object ActiveSubscriptionItemsMapper : Func1<List<SubscriptionDto>, List<SubscriptionItem>> {
    override fun call(subscriptions: List<SubscriptionDto>) =
            subscriptions.map { SubscriptionItem.fromDto(it) }.filter { it.isActiveOrAccessible }
}
