/*
 * Returns true when any subscription matching the interactor's plan id is active or accessible
 * once converted to a SubscriptionItem; an empty or unmatched list gives false.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.v3.dto.subscriptions.SubscriptionDto
import com.talnemex.v3.items.SubscriptionItem
import rx.functions.Func1

internal class ActiveSubscriptionsCheck(
        private val interactor: ObservePaymentMethodsScreenInteractor
) : Func1<List<SubscriptionDto>, Boolean> {

    override fun call(subscriptions: List<SubscriptionDto>): Boolean {
        return subscriptions
                .filter { it.plan.id == interactor.plan.id }
                .map { SubscriptionItem.fromDto(it) }
                .any { it.isActiveOrAccessible }
    }
}
