/*
 * Produces the subscriptions screen data by reloading subscriptions from the API on each change
 * signal from SubscriptionsManager. It combines them with a cached product list, pending
 * unsubscriptions and payment statuses. Timestamps decide whether a pending batch still applies or
 * is outdated by a newer subscription list. The fields keep their state across emissions and
 * across interact calls on the same instance.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PaymentStatus.Idle
import com.talnemex.v3.items.PaymentStatus.Pending
import com.talnemex.v3.items.PaymentStatus.Subscribed
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsAndProducts
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.Single

class ObserveSubscriptionsAndProductsInteractor(
        private val loadProducts: () -> Single<List<ProductItem>>
) : ObservableInteractor<SubscriptionsAndProducts, NoParams> {

    /**
     * Set on every loaded list, so a later interact call can replay it at once through startWith.
     */
    private var lastSubscriptions: WithTimestamp<List<SubscriptionItem>>? = null
    /**
     * These ids build up over several emissions until a subscription list at least as new as the
     * batch clears them.
     */
    private val latestUnsubscribeInProgress = hashSetOf<String>()
    private val actualProductsStatuses = hashMapOf<String, PaymentStatus>()
    private val productsCache: RxSingleCache<List<ProductItem>> = RxSingleCache { loadProducts() }

    override fun interact(params: NoParams): Observable<SubscriptionsAndProducts> {
        // switchMap drops an unfinished request when a new change signal arrives, so an older
        // response cannot replace a newer one.
        val subscriptions = SubscriptionsManager.observeSubscriptionsChanged()
                .switchMap { timestamp ->
                    getSubscriptions().map { WithTimestamp(data = it, timestamp = timestamp) }.toObservable()
                }
                .doOnNext { lastSubscriptions = it }
                .let { subs ->
                    // Emit the last known subscriptions first, if any
                    lastSubscriptions?.let { subs.startWith(it) } ?: subs
                }

        return Observable.combineLatest(
                subscriptions,
                productsCache.get().toObservable(),
                SubscriptionsManager.observePendingUnsubscriptions(),
                PaymentStatusManager.observeProductsStatuses()
        ) { subscriptionsState, allProducts, unsubscribing, statuses ->
            // A batch older than the list is outdated by it; only a newer batch applies.
            if (subscriptionsState.timestamp >= unsubscribing.timestamp) {
                // Equal timestamps also clear. With subscriptions at 10, a batch at 8 or 10 clears
                // the set, while a batch at 12 adds its ids.
                latestUnsubscribeInProgress.clear()
            } else {
                latestUnsubscribeInProgress.addAll(unsubscribing.data)
            }

            if (subscriptionsState.timestamp >= statuses.timestamp) {
                actualProductsStatuses.clear()
            } else {
                actualProductsStatuses.putAll(statuses.data)
            }

            // A subscription without access whose product payment is still Pending is hidden.
            // Every remaining subscription is flagged if its id is being unsubscribed.
            val actualSubscriptions = subscriptionsState.data
                    .filterNot { !it.isAccessGranted && actualProductsStatuses[it.product.id] is Pending }
                    .map { it.copy(isUnsubscribing = latestUnsubscribeInProgress.contains(it.id)) }
            val productIdsWithActiveSubscription = actualSubscriptions.map { it.product.id }.toSet()
            // Any product that still has a shown subscription becomes Subscribed. Otherwise it
            // takes the latest kept status, or Idle if none is stored.
            val products = allProducts
                    .map {
                        it.copy(
                                status = if (productIdsWithActiveSubscription.contains(it.id)) {
                                    Subscribed
                                } else {
                                    actualProductsStatuses[it.id] ?: Idle
                                }
                        )
                    }

            SubscriptionsAndProducts(actualSubscriptions, products)
        }
    }

    /**
     * Inactive, inaccessible items are filtered out first. associateBy then keeps the last item
     * for each product id, so at most one subscription per product remains.
     */
    private fun getSubscriptions() = ApiSubscriptions()
            .getSubscriptions()
            .map { it.map { SubscriptionItem.fromDto(it) }.filter { it.isActiveOrAccessible } }
            .map { subscriptions ->
                subscriptions.associateBy { it.product.id }.values.toList()
            }
}
