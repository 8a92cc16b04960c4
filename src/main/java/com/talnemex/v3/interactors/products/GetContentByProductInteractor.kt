/*
 * Fetches a product's channels, movies and series in parallel for the same product id, then
 * combines them into one chunk of typed segments. Segments with no items are dropped, so the chunk
 * holds zero to three of them. Each segment keeps its non-null items, a hasMore flag and a total
 * count.
 */
package com.talnemex.v3.interactors.products

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.params.ProductItemsParams
import rx.Single
import rx.functions.Func3

class GetContentByProductInteractor : GetChunkInteractor<NamedItem, ContentByProductSegment> {

    companion object {
        /**
         * Passed to hasNextChunkOrMoreItemsThan in createSegment to set each segment's hasMore
         * flag.
         */
        const val SHOW_ALL_THRESHOLD = 10
    }

    private val getChannelsInteractor = GetChannelsByProductInteractor()
    private val getMoviesInteractor = GetMoviesByProductInteractor()
    private val getSeriesInteractor = GetSeriesByProductInteractor()

    override fun interact(params: NamedItem): Single<ItemsChunk<NamedItem, ContentByProductSegment>> {
        val args = ProductItemsParams(params.id)
        // zip emits only after all three Singles succeed; an error from any one of them fails the
        // whole chunk.
        return Single.zip(
                getChannelsInteractor.interact(args),
                getMoviesInteractor.interact(args),
                getSeriesInteractor.interact(args),
                Func3 { channels, movies, series ->
                    ItemsChunk(
                            listOf(
                                    createSegment(params, channels, ContentByProductSegment.Type.CHANNELS),
                                    createSegment(params, movies, ContentByProductSegment.Type.MOVIES),
                                    createSegment(params, series, ContentByProductSegment.Type.SERIES)
                            )
                                    .filter { it.items.isNotEmpty() }
                    )
                }
        )
    }

    /**
     * total uses possibleTotalCount when present, otherwise the size of the received list counted
     * before nulls are filtered out.
     */
    private fun createSegment(
            params: NamedItem,
            chunk: ItemsChunk<ProductItemsParams, *>,
            type: ContentByProductSegment.Type
    ) = ContentByProductSegment(
            params = params,
            items = chunk.items.filterNotNull(),
            hasMore = chunk.hasNextChunkOrMoreItemsThan(SHOW_ALL_THRESHOLD),
            total = chunk.possibleTotalCount?.toInt() ?: chunk.items.size,
            type = type
    )
}
