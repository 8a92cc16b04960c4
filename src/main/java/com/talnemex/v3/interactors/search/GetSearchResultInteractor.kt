/*
 * Runs the channel, movie, series and event searches with the same paginated params and merges
 * their chunks into one chunk of search result segments. Single.zip subscribes to all four
 * searches and calls SearchResultZipper only after each has succeeded. An error from any one of
 * them fails the whole page.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, SearchResultSegmentItem> {
    /**
     * The four search interactors are created once per instance and reused for every page request.
     */
    private val getChannelsInteractor = GetChannelsSearchResultInteractor()
    private val getMoviesInteractor = GetMoviesSearchResultInteractor()
    private val getSeriesInteractor = GetSeriesSearchResultInteractor()
    private val getEventsInteractor = GetEventsSearchResultInteractor()

    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, SearchResultSegmentItem>> =
            Single.zip(
                    getChannelsInteractor.interact(params),
                    getMoviesInteractor.interact(params),
                    getSeriesInteractor.interact(params),
                    getEventsInteractor.interact(params),
                    SearchResultZipper(params)
            )
}
