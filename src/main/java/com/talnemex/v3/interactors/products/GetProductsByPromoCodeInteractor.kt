/*
 * Loads every product offered under a promo code from the subscriptions API and maps each one to a
 * ProductItem tied to that promo code.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import rx.Single

class GetProductsByPromoCodeInteractor : SingleInteractor<List<ProductItem>, PromoCodeItem> {
    /**
     * The Single is turned into an Observable and back so that errorWhen, given an emptiness check
     * on the list, can act on the result.
     */
    override fun interact(promoCodeItem: PromoCodeItem): Single<List<ProductItem>> =
            ApiSubscriptions()
                    .getAllPromoProducts(promoId = promoCodeItem.id)
                    .map { allPromoProducts ->
                        allPromoProducts.map { ProductItem.fromDtoWithPromo(it, promoCodeItem) }
                    }
                    .toObservable()
                    .errorWhen { it.isEmpty() }
                    .toSingle()
}
