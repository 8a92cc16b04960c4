/*
 * Converts subscription DTOs into SubscriptionItem values element by element, keeping their order,
 * as an Rx map function.
 */
package com.talnemex.v3.interactors.accessability

import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.SubscriptionItem
import rx.functions.Func1

internal object SubscriptionDtoMapper : Func1<List<SubscriptionDto>, List<SubscriptionItem>> {
    override fun call(list: List<SubscriptionDto>) = list.map(SubscriptionItem.Companion::fromDto)
}
