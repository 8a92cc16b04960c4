/*
 * Turns one chunk of short event search results into a chunk of event info items. It first looks
 * up catchup blackout intervals for the channels in the chunk, then hands them to
 * CatchupEventsMapper together with the original chunk and interactor.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.cache.CatchupBlackoutsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single
import rx.functions.Func1

internal class EventsChunkBlackoutsMapper(private val interactor: GetEventsSearchResultInteractor) : Func1<ItemsChunk<PaginatedSearchParams, ShortEventDto>, Single<ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>>> {

    /**
     * Channel ids are deduplicated so that each channel is looked up once. For example, events on
     * channels A, A and B request [A, B].
     */
    override fun call(chunk: ItemsChunk<PaginatedSearchParams, ShortEventDto>): Single<ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>> =
            chunk.items.map { it.channel.id }.distinct()
                    .let(CatchupBlackoutsCache::getBlackoutIntervals)
                    .map(CatchupEventsMapper(interactor, chunk))
}
