package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProductItem
import rx.Observable

/**
 * The products that give access to a piece of content, each with where buying it stands: Subscribed
 * when the user's active subscriptions hold it, else its payment status. Follows every change of
 * the subscriptions and of the payments.
 */
class ObserveProductsByContentInteractor : ObservableInteractor<List<ProductItem>, PlayableContentInfo> {
    override fun interact(params: PlayableContentInfo): Observable<List<ProductItem>> = Observable.combineLatest(
            ApiSubscriptions().getProducts(params.idsForProducts).map { list -> list.map { ProductItem.fromDto(it) } }.toObservable(),
            SubscriptionsManager.observeSubscriptionsChanged().switchMap {
                ApiSubscriptions().getSubscriptions().map(ObserveProductsByContentLoadProductsIdsWithActiveSubscription).toObservable()
            },
            PaymentStatusManager.observeProductsStatuses()
    ) { products, subscribedIds, statuses ->
        products.map {
            it.copy(status = if (it.id in subscribedIds) PaymentStatus.Subscribed else statuses.data[it.id] ?: PaymentStatus.Idle)
        }
    }
}
