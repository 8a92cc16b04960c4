package com.talnemex.v3.interactors.search

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single
import java.util.Date

/**
 * Events found for the query, each classified against the catch-up blackouts of its channel.
 */
class GetEventsSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, ProgramEventInfoItem> {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    /** The current network time, which the events are classified against. */
    val now: Date get() = Date(ntp.currentTimeMillis)

    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, ProgramEventInfoItem>> =
            Api().getEventsSearchResult(params).flatMap(EventsChunkBlackoutsMapper(this))
}
