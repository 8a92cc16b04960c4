/*
 * Fetches one chunk of the movies a search found and maps each item to a short movie poster item.
 * The chunk's paging params come from the params given.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetMoviesSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortMoviePosterItem> {
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortMoviePosterItem>> =
            Api().getMoviesSearchResult(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it) } }
}
