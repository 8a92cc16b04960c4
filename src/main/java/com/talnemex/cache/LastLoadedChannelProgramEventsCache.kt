/*
 * Zips the region uid, the channel's blackout intervals and its channel details into
 * ChannelProgramEventsCombiner. The combiner yields another Single, which flatMap then subscribes
 * to, producing the program event list.
 */
package com.talnemex.cache

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.entities.RegionUidCache
import com.talnemex.v3.items.ProgramEventItem
import rx.Single

object LastLoadedChannelProgramEventsCache: LastLoadedItemCache<List<ProgramEventItem>, LastLoadedChannelProgramEventsCache.Id>() {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun load(id: Id) = Single.zip(
            RegionUidCache.get(),
            CatchupBlackoutsCache.getBlackoutIntervals(id.channelId),
            LastLoadedChannelDetailsCache.get(id.channelId),
            ChannelProgramEventsCombiner(id)
    )
            .flatMap { it }

    data class Id(val channelId: String, val programId: String)
}
