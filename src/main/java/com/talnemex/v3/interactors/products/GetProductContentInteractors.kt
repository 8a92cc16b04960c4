package com.talnemex.v3.interactors.products

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Single

/**
 * The channels a product gives access to, a chunk at a time.
 */
class GetChannelsByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortChannelItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortChannelItem>> =
            Api().getProductChannels(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}

/**
 * The movies a product gives access to, a chunk at a time.
 */
class GetMoviesByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortMoviePosterItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortMoviePosterItem>> =
            Api().getProductMovies(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}

/**
 * The series a product gives access to, a chunk at a time.
 */
class GetSeriesByProductInteractor : GetChunkInteractor<ProductItemsParams, ShortSeriesPosterItem> {
    override fun interact(params: ProductItemsParams): Single<ItemsChunk<ProductItemsParams, ShortSeriesPosterItem>> =
            Api().getProductSeries(params).map { chunk -> chunk.mapItems { ShortSeriesPosterItem.fromDto(it) } }
}
