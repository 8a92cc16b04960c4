package com.talnemex.v3.interactors.products

import com.talnemex.ad.ActiveSubscriptionItemsMapper
import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.contract.DisableAdsScreen
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.payments.SubscriptionsManager
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import rx.Observable

/**
 * The products with the add-on that turns the ads off (from the config): Subscribed once the
 * user's active subscriptions hold one of them, else the products with where buying each stands.
 * Starts with Loading and follows every change of the subscriptions and of the payments.
 */
class ObserveDisableAdsScreenState : ObservableInteractor<DisableAdsScreen.State, NoParams> {
    override fun interact(params: NoParams): Observable<DisableAdsScreen.State> =
            ConfigManager.getInstance().configAsync.take(1)
                    .flatMap { config -> observeState(config.adsDisableProductId) }
                    .startWith(DisableAdsScreen.State.Loading)

    private fun observeState(addOnId: String): Observable<DisableAdsScreen.State> {
        if (addOnId.isEmpty()) return Observable.just(DisableAdsScreen.State.AvailableInProducts(emptyList()))
        return Observable.combineLatest(
                ApiSubscriptions().getProductsWithAddOn(addOnId).map { list -> list.map { ProductItem.fromDto(it) } }.toObservable(),
                SubscriptionsManager.observeSubscriptionsChanged().switchMap {
                    ApiSubscriptions().getSubscriptions().map(ActiveSubscriptionItemsMapper).toObservable()
                },
                PaymentStatusManager.observeProductsStatuses()
        ) { products, subscriptions, statuses ->
            val productIds = products.map { it.id }.toSet()
            if (subscriptions.any { it.product.id in productIds }) {
                DisableAdsScreen.State.Subscribed
            } else {
                DisableAdsScreen.State.AvailableInProducts(products.map {
                    it.copy(status = statuses.data[it.id] ?: PaymentStatus.Idle)
                })
            }
        }
    }
}
