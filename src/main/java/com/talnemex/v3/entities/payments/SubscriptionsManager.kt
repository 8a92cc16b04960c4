package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.WithTimestamp
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Tells when the user's subscriptions may have changed (a payment went through, one was cancelled,
 * the user changed), and which cancellations are still on their way to the server.
 */
object SubscriptionsManager {
    private val changes = BehaviorSubject.create(System.currentTimeMillis())
    private val pendingUnsubscriptions = BehaviorSubject.create(WithTimestamp<Collection<String>>(data = emptySet()))

    init {
        AuthStatus.observeUserChanges().subscribeBy {
            pendingUnsubscriptions.onNext(WithTimestamp(data = emptySet()))
            onSubscriptionsChanged()
        }
    }

    /**
     * The time of the latest change, starting with the current one, so a subscriber loads the
     * subscriptions at once and again after every change.
     */
    fun observeSubscriptionsChanged(): Observable<Long> = changes

    /**
     * Ids of the subscriptions being cancelled, stamped with the time the set changed.
     */
    fun observePendingUnsubscriptions(): Observable<WithTimestamp<Collection<String>>> = pendingUnsubscriptions

    fun onSubscriptionsChanged() {
        changes.onNext(System.currentTimeMillis())
    }

    /**
     * Cancels the subscription on the server. While the request runs its id is pending; afterwards,
     * whatever the answer, the subscriptions are reloaded.
     */
    fun unsubscribe(subscriptionId: String): Completable =
            ApiSubscriptions().unsubscribe(subscriptionId)
                    .toCompletable()
                    .doOnSubscribe { updatePending { it + subscriptionId } }
                    .doOnTerminate {
                        updatePending { it - subscriptionId }
                        onSubscriptionsChanged()
                    }

    @Synchronized
    private fun updatePending(update: (Set<String>) -> Set<String>) {
        val current = pendingUnsubscriptions.value.data.toSet()
        pendingUnsubscriptions.onNext(WithTimestamp(data = update(current)))
    }
}
