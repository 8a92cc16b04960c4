/*
 * Gets one list of program events per call, from a request keyed by the program and channel ids of
 * the Id it was built with.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.utils.Interval
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.RawEventItem
import rx.Single
import rx.functions.Func3
import java.util.Date

/**
 * Loads every airing of the program on the channel, in start order, classified against the
 * current network time.
 */
internal class ChannelProgramEventsCombiner(private val id: LastLoadedChannelProgramEventsCache.Id) :
        Func3<String?, List<Interval>, ChannelDetailsItem, Single<List<ProgramEventItem>>> {

    /**
     * Only call starts the request; a null regionUid is passed to the API unchanged.
     */
    override fun call(regionUid: String?, blackouts: List<Interval>, channel: ChannelDetailsItem): Single<List<ProgramEventItem>> =
            Api().getShortEventsByProgram(id.programId, id.channelId, regionUid)
                    .map { dtos ->
                        val now = Date(Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis)
                        // now is read once per response, so every event of one list is judged
                        // against the same instant; blackouts and channel info are applied before
                        // sorting.
                        dtos.map { ProgramEventItem.fromRaw(RawEventItem.fromDto(it, blackouts), channel.info, now) }
                                .sortedBy { it.startAt }
                    }
}
