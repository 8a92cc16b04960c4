/*
 * Turns each product of a featured page into a list item. A product becomes a full item when a
 * banner can be built from it and its type is not "featured_compact". Otherwise it becomes a
 * compact item.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.api.ApiSubscriptions
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.dto.FeaturedProductDto
import com.talnemex.v3.items.FeaturedProductBannerItem
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single

/**
 * A chunk of the featured products: a "featured" product with a banner picture is shown full,
 * any other one compact.
 */
class GetFeaturedProductsInteractor : GetChunkInteractor<PaginationParams, Any> {
    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, Any>> =
        ApiSubscriptions().getFeaturedProducts(params).map { chunk -> chunk.mapItems { toItem(it) } }

    private fun toItem(dto: FeaturedProductDto): Any {
        // A banner built for a "featured_compact" product is dropped, so that product is shown
        // compact even when it has a banner picture.
        val banner = FeaturedProductBannerItem.fromDto(dto)?.takeIf { dto.type != "featured_compact" }
        return if (banner != null) FeaturedProductFullItem.fromDto(dto, banner) else FeaturedProductCompactItem.fromDto(dto)
    }
}
