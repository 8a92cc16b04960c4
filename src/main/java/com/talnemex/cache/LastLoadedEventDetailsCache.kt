/*
 * Loads short event details by id, then uses the event's channel and program ids to request
 * channel details, program data and blackout intervals from their caches. EventDetailsCombiner
 * merges these three results with the event DTO into an EventDetailsItem.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.v3.items.EventDetailsItem
import rx.Single

object LastLoadedEventDetailsCache: LastLoadedItemCache<EventDetailsItem, String>() {
    private val api = Api()
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun load(id: String) = api.getShortEventDetails(id)
            .flatMap {eventDto ->
                val channelSingle = LastLoadedChannelDetailsCache.get(eventDto.channelId)
                val blackoutsSingle = CatchupBlackoutsCache.getBlackoutIntervals(eventDto.channelId)
                val programSingle = LastLoadedProgramCache.get(eventDto.programId)
                Single.zip(
                        channelSingle,
                        programSingle,
                        blackoutsSingle,
                        EventDetailsCombiner(eventDto)
                )
            }
}
