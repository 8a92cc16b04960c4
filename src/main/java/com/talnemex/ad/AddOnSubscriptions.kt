package com.talnemex.ad

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.SubscriptionItem
import rx.Observable
import rx.Single
import rx.functions.Func1

/**
 * On a subscriptions change, the user's active or accessible subscriptions.
 */
internal object SubscriptionsChangedLoader : Func1<Long, Observable<List<SubscriptionItem>>> {
    override fun call(changedAt: Long): Observable<List<SubscriptionItem>> =
            ApiSubscriptions().getSubscriptions().map(ActiveSubscriptionItemsMapper).toObservable()
}

/**
 * Ads stay on unless one of the subscriptions is to a product with the ads-off add-on.
 */
internal class AddOnSubscriptionMapper(private val productIds: Set<String>) : Func1<List<SubscriptionItem>, Boolean> {
    override fun call(subscriptions: List<SubscriptionItem>): Boolean =
            subscriptions.none { it.product.id in productIds }
}

/**
 * The ids of the products with the config's ads-off add-on; none when the config names no add-on.
 */
internal object ConfigProductIdsMapper : Func1<ConfigItem, Single<Set<String>>> {
    override fun call(config: ConfigItem): Single<Set<String>> =
            if (config.adsDisableProductId.isEmpty()) Single.just(emptySet())
            else ApiSubscriptions().getProductsWithAddOn(config.adsDisableProductId).map { products -> products.map { it.id }.toSet() }
}
