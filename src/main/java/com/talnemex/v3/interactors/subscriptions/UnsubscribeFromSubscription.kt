/*
 * Unsubscribes by handing the stored id to SubscriptionsManager. The secondary constructor takes
 * the id from an item, and as a data class two requests with the same id are equal.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.SubscriptionItem
import rx.Completable

data class UnsubscribeFromSubscription(val subscriptionId: String) : CompletableInteractor<NoParams> {

    constructor(subscription: SubscriptionItem) : this(subscription.id)

    override fun interact(params: NoParams): Completable = SubscriptionsManager.unsubscribe(subscriptionId)
}
