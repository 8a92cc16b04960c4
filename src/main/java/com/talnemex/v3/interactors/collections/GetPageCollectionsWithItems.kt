/*
 * Loads one page of collections, then the first items of all of them at the same time, and
 * flattens the rows into a single chunk that keeps the page's paging params. A news collection is
 * fetched with a limit of newsInCollection and put under a header; any other collection becomes
 * one row, whose first item can be lifted into a banner. A page with no collections still gives a
 * chunk.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.CollectionBanner
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionsParams
import rx.Observable
import rx.Single

/**
 * A chunk of a page's collections, each with its first items: a row of content (with its first
 * item as a banner when firstItemAsBanner is set), or a news header with the first news.
 * Collections with no items are left out.
 */
class GetPageCollectionsWithItems(
    private val firstItemAsBanner: Boolean
) : GetChunkInteractor<CollectionsParams, Any> {

    /**
     * One instance serves every collection of every page this interactor loads.
     */
    private val getCollectionItems = GetCollectionItemsInteractor()

    /**
     * Each collection adds zero or more rows. If any one collection's items fail to load, the
     * whole chunk fails.
     */
    override fun interact(params: CollectionsParams): Single<ItemsChunk<CollectionsParams, Any>> =
        Api().getPageCollections(params)
            .map(CollectionsChunkMapper)
            .flatMap { chunk ->
                if (chunk.items.isEmpty()) {
                    // Skips the item loads but keeps nextChunkParams and the possible total count
                    // of the page.
                    Single.just(ItemsChunk<CollectionsParams, Any>(emptyList(), chunk.nextChunkParams, chunk.possibleTotalCount))
                } else {
                    // concatMapEager keeps the page's order while the collections load together.
                    Observable.from(chunk.items)
                        .concatMapEager { loadSegments(it).toObservable() }
                        .toList()
                        .map { segments -> ItemsChunk(segments.flatten(), chunk.nextChunkParams, chunk.possibleTotalCount) }
                        .toSingle()
                }
            }

    private fun loadSegments(collection: ShortCollectionItem): Single<List<Any>> =
        if (collection.itemsLoadingParams.type == CollectionItemsParams.Type.NEWS) {
            // The collection's own limit is replaced by newsInCollection (2).
            getCollectionItems.interact(collection.itemsLoadingParams.copy(limit = newsInCollection))
                .map { chunk ->
                    chunk.items.takeIf { it.isNotEmpty() }
                        ?.let { listOf<Any>(NewsHeader(collection, chunk.hasNextChunkOrMoreItemsThan(newsInCollection))) + it }
                        .orEmpty()
                }
        } else {
            getCollectionItems.interact(collection.itemsLoadingParams)
                .map { chunk ->
                    val items = chunk.items
                    // Computed on the full list, before any banner item is dropped from the row.
                    val hasMore = chunk.hasNextChunkOrMoreItemsThan(minSizeToExpandCollection)
                    // A banner needs at least two items, so the row is never left empty: one item
                    // stays a plain row, while three give a banner and a row of two.
                    val banner = items.firstOrNull()
                        ?.takeIf { firstItemAsBanner && items.size > 1 }
                        ?.let { CollectionBanner.fromAnything(it) }
                    when {
                        // A collection with no items adds no rows to the page.
                        items.isEmpty() -> emptyList()
                        banner != null -> listOf(CollectionWithItemsAndBanner(collection, items.drop(1), hasMore, banner))
                        else -> listOf(CollectionWithItems(collection, items, hasMore))
                    }
                }
        }

    companion object {
        /**
         * Passed to hasNextChunkOrMoreItemsThan to set hasMore on content rows.
         */
        private const val minSizeToExpandCollection = 10
        private const val newsInCollection = 2
    }
}
