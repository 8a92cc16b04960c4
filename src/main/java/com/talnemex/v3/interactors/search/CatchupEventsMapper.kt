/*
 * Builds each event item of a chunk from the blackout intervals of its channel and the
 * interactor's current time.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.functions.Func1

/**
 * Maps the chunk's events with the blackout intervals of their channels.
 */
internal class CatchupEventsMapper(
        private val interactor: GetEventsSearchResultInteractor,
        private val chunk: ItemsChunk<PaginatedSearchParams, ShortEventDto>
) : Func1<Map<String, List<Interval>>, ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>> {

    override fun call(blackouts: Map<String, List<Interval>>): ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem> {
        // The time is read once, so every event of the chunk is judged against the same instant.
        val now = interactor.now
        // A channel without an entry in the map gets an empty interval list.
        return chunk.mapItems { ProgramEventInfoItem.fromShortDto(it, blackouts[it.channel.id].orEmpty(), now) }
    }
}
