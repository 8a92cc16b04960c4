/*
 * Fetches one chunk of the channels a search found and maps each item to a short channel item. The
 * chunk's paging params come from the params given.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single

class GetChannelsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ShortChannelItem> {
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ShortChannelItem>> =
            Api().getChannelsSearchResult(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it) } }
}
