/*
 * Fetches one chunk of the series a search found and maps each item to a short series poster item.
 * The chunk's paging params come from the params given.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetSeriesSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortSeriesPosterItem> {
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortSeriesPosterItem>> =
            Api().getSeriesSearchResult(params).map { chunk -> chunk.mapItems { ShortSeriesPosterItem.fromDto(it) } }
}
