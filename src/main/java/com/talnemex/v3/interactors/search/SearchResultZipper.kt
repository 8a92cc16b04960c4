/*
 * Combines one chunk of each result kind into a single chunk of segments. Each segment holds the
 * query, that kind's items, and whether that kind has a further chunk. This lets a first page of
 * every kind show together.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.functions.Func4

/**
 * One segment per kind of result that found anything, in the order channels, movies, series,
 * events. All segments come in a single chunk.
 */
internal class SearchResultZipper(private val params: PaginatedSearchParams) : Func4<
        ItemsChunk<PaginatedSearchParams, ShortChannelItem>,
        ItemsChunk<PaginatedSearchParams, ShortMoviePosterItem>,
        ItemsChunk<PaginatedSearchParams, ShortSeriesPosterItem>,
        ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>,
        ItemsChunk<PaginatedSearchParams, SearchResultSegmentItem>> {

    /**
     * listOfNotNull drops the kinds that found nothing, so a search that finds nothing gives a
     * chunk with no segments.
     */
    override fun call(
            channels: ItemsChunk<PaginatedSearchParams, ShortChannelItem>,
            movies: ItemsChunk<PaginatedSearchParams, ShortMoviePosterItem>,
            series: ItemsChunk<PaginatedSearchParams, ShortSeriesPosterItem>,
            events: ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>
    ): ItemsChunk<PaginatedSearchParams, SearchResultSegmentItem> = ItemsChunk(listOfNotNull(
            segment(SearchResultSegmentItem.Type.CHANNELS, channels),
            segment(SearchResultSegmentItem.Type.MOVIES, movies),
            segment(SearchResultSegmentItem.Type.SERIES, series),
            segment(SearchResultSegmentItem.Type.EVENTS, events)
    ))

    /**
     * Gives null for an empty chunk. For example, 3 channels with next params set give a CHANNELS
     * segment of 3 items marked as having more.
     */
    private fun segment(type: SearchResultSegmentItem.Type, chunk: ItemsChunk<PaginatedSearchParams, *>): SearchResultSegmentItem? =
            chunk.items.takeIf { it.isNotEmpty() }?.let {
                // filterNotNull also turns the star-projected items into a plain list.
                SearchResultSegmentItem(type, params.query, it.filterNotNull(), chunk.nextChunkParams != null)
            }
}
