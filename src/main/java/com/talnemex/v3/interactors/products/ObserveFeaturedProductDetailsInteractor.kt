/*
 * Emits the details of one featured product, filled in with the user's subscription, a pending
 * payment plan, a payment error and the product's content, and falls back to the last known
 * details while offline. The base product comes from a Single read through RxSingleCache, either
 * built straight from an item or loaded from the API. Each online emission combines a
 * payment-status stream with a subscription stream, which is refetched on every subscription
 * change and refined by pending unsubscriptions, and with a content chunk. The mutable fields
 * lastState and lastContent are updated on each emission, so later streams and offline periods can
 * start from the latest values.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PendingPaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPlans
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.Single

/**
 * Manage products details
 *
 * Create it
 * 1. With [FeaturedProductFullItem] object
 * 2. With [FeaturedProductCompactItem] object
 * 3. With [ProductItem] (and optional [PromoCodeItem]) or product id - in this case details will be loaded
 *
 * Returned items in [interact] contains
 * - [com.talnemex.v3.items.SubscriptionItem] if there is active or accessible subscription and related
 *   [com.talnemex.v3.items.SubscriptionItem.isUnsubscribing] flag
 * - [PendingPaymentPlan] if operation status is [PaymentStatus.Pending]
 * - [PaymentStatus.Error] if operation status is an error
 * - content items of the product
 */
class ObserveFeaturedProductDetailsInteractor private constructor(
    private val loadProduct: Single<FeaturedProductDetailsItem>,
    private var lastState: FeaturedProductDetailsItem? = null
) : ObservableInteractor<MayOfflineState<FeaturedProductDetailsItem?>, NoParams> {

    /**
     * observeDetailsInternal reads the product through this cache instead of subscribing to
     * loadProduct directly.
     */
    private val cache = RxSingleCache { loadProduct }

    constructor(product: FeaturedProductFullItem) : this(
        Single.just(FeaturedProductDetailsItem.fromFullItem(product))
    )

    constructor(product: FeaturedProductCompactItem) : this(
        Single.just(FeaturedProductDetailsItem.fromCompactItem(product))
    )

    /**
     * A promo with a non-null id is sent with the request and mapped with fromDtoForPromo; a null
     * promo, or a promo without an id, uses plain fromDto.
     */
    constructor(product: ProductItem, promo: PromoCodeItem? = null) : this(
        ApiSubscriptions().getFeaturedProduct(product.id, promo?.id).map { dto ->
            if (promo?.id == null) FeaturedProductDetailsItem.fromDto(dto)
            else FeaturedProductDetailsItem.fromDtoForPromo(dto, promo)
        }
    )

    constructor(productId: String) : this(
        ApiSubscriptions().getFeaturedProduct(productId).map { FeaturedProductDetailsItem.fromDto(it) }
    )

    private val getContent = GetContentByProductInteractor()

    private var lastContent: ItemsChunk<NamedItem, ContentByProductSegment> = ItemsChunk(emptyList())

    /**
     * Each change of the offline flag cancels the previous inner stream. Offline emits lastState,
     * possibly null, flagged true, and online emits live details flagged false.
     * distinctUntilChanged drops repeated equal states.
     */
    override fun interact(params: NoParams): Observable<MayOfflineState<FeaturedProductDetailsItem?>> = OfflineUtil
        .observeOffline()
        .switchMap { offline ->
            if (offline) Observable.just(MayOfflineState(true, lastState))
            else observeDetailsInternal().map { MayOfflineState(false, it) }
        }
        .distinctUntilChanged()

    private fun observeDetailsInternal(): Observable<FeaturedProductDetailsItem> = cache.get()
        .flatMapObservable { product ->
            Observable.combineLatest(
                observePlansAndSubscriptions(product.id, product.plans),
                getProductContent(product)
            ) { status, contents ->
                product.copy(
                    subscription = status.subscription,
                    pendingPlan = status.pendingPlan,
                    paymentError = status.error,
                    content = contents.items
                )
            }
                .doOnNext { lastState = it }
        }
        .let {
            // lastState is read when this method builds the stream, not at subscription; if set,
            // it is emitted first so subscribers see known details before the network-backed
            // combineLatest produces anything.
            lastState?.let { last -> it.startWith(last) } ?: it
        }

    /**
     * Starting with lastContent, initially an empty chunk, lets combineLatest emit before content
     * loads; each chunk is stored for later calls.
     */
    private fun getProductContent(item: FeaturedProductDetailsItem): Observable<ItemsChunk<NamedItem, ContentByProductSegment>> =
        getContent.interact(NamedItem(item.id, item.description.name)).toObservable()
            .startWith(lastContent)
            .doOnNext { lastContent = it }

    private fun observePlansAndSubscriptions(
        productId: String,
        productPlans: ProductPlans
    ): Observable<PaymentStatusExtended> {
        // Local to each call, so every stream built here starts from Idle.
        var lastPaymentStatus: PaymentStatus = PaymentStatus.Idle
        val subscriptions = observeSubscription(productId)
        return Observable.combineLatest(
            PaymentStatusManager.observeProductStatus(productId),
            subscriptions
        ) { paymentStatus, subscriptionWithTimestamp ->
            val (timestamp, subscription) = subscriptionWithTimestamp
            // A pending status is kept until a newer subscription state arrives
            if (timestamp >= paymentStatus.timestamp || lastPaymentStatus !is PaymentStatus.Pending) {
                // Example: if the kept status is Pending and a new status stamped 1000 arrives
                // while the subscription is stamped 900, Pending stays; a subscription refresh
                // stamped 1200 lets the new status replace it.
                lastPaymentStatus = paymentStatus.data
            }
            val pending = lastPaymentStatus as? PaymentStatus.Pending
            // pendingPlan is the product plan whose id matches the pending planId, or null if none
            // matches. The subscription is hidden while a payment is pending.
            PaymentStatusExtended(
                pendingPlan = productPlans.plans
                    .firstOrNull { it.id == pending?.planId }
                    ?.let { PendingPaymentPlan(it) },
                subscription = subscription.takeIf { pending == null },
                error = lastPaymentStatus as? PaymentStatus.Error
            )
        }
    }

    /**
     * Each subscriptions-changed signal triggers a new API fetch stamped with the current time,
     * and switchMap drops the older fetch chain.
     */
    private fun observeSubscription(productId: String): Observable<WithTimestamp<SubscriptionItem?>> = SubscriptionsManager
        .observeSubscriptionsChanged()
        .switchMap {
            getProductSubscription(productId)
                .map { sub -> WithTimestamp(timestamp = System.currentTimeMillis(), data = sub) }
                .toObservable()
                .switchMap { checkUnsubscribing(it) }
        }
        .distinctUntilChanged()

    private fun checkUnsubscribing(
        subscription: WithTimestamp<SubscriptionItem?>
    ): Observable<WithTimestamp<SubscriptionItem?>> =
        if (subscription.data != null) {
            // For a non-null subscription, emits a copy on every pending-unsubscription update,
            // with isUnsubscribing true when its id is listed, keeping the fetch timestamp.
            SubscriptionsManager.observePendingUnsubscriptions()
                .map { items ->
                    subscription.copy(
                        data = subscription.data!!.copy(isUnsubscribing = items.data.contains(subscription.data!!.id))
                    )
                }
        } else {
            Observable.just(subscription)
        }

    private fun getProductSubscription(productId: String): Single<SubscriptionItem?> = ApiSubscriptions()
        .getSubscriptions()
        .map { it.map { SubscriptionItem.fromDto(it) } }
        .map {
            // Sorting by isActive descending puts active subscriptions first, so an active one
            // wins over one that is only accessible; gives null if none matches.
            it
                .sortedByDescending { it.isActive }
                .firstOrNull { it.product.id == productId && it.isActiveOrAccessible }
        }

    /**
     * Carries the merged payment view that observeDetailsInternal copies into the product.
     */
    private data class PaymentStatusExtended(
        val pendingPlan: PendingPaymentPlan?,
        val subscription: SubscriptionItem?,
        val error: PaymentStatus.Error?
    )
}
