/*
 * Turns the stream of the user's subscriptions and the products on sale into screen content.
 * ObserveSubscriptionsAndProductsInteractor joins the two, and each result it emits is mapped to
 * SubscriptionsScreenContent.
 */
package com.talnemex.v3.interactors.subscriptions

import com.talnemex.api.ApiSubscriptions
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import rx.Observable

/**
 * The subscriptions screen: the user's subscriptions, and the products on sale that none of them
 * covers.
 */
class ObserveSubscriptionsScreenStateInteractor : ObservableInteractor<SubscriptionsScreenContent, NoParams> {
    /**
     * The lambda supplies the product list: all products from ApiSubscriptions, each converted to
     * a ProductItem.
     */
    private val subscriptionsAndProducts = ObserveSubscriptionsAndProductsInteractor {
        ApiSubscriptions().getAllProducts().map { list -> list.map { ProductItem.fromDto(it) } }
    }

    /**
     * SubscriptionsScreenContentMapper is applied to every emission, so new screen content follows
     * each change upstream.
     */
    override fun interact(params: NoParams): Observable<SubscriptionsScreenContent> =
            subscriptionsAndProducts.interact(params).map(SubscriptionsScreenContentMapper)
}
