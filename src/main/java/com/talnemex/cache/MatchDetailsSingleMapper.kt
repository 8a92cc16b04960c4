/*
 * Turns match details into a Single of MatchDetailsItem. When the event has a channel id, it zips
 * that channel's details and blackouts through MatchDetailsCombiner; otherwise it builds the item
 * directly from the DTO at the current NTP time.
 */
package com.talnemex.cache

import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.items.MatchDetailsItem
import rx.Single
import rx.functions.Func1
import java.util.Date

internal object MatchDetailsSingleMapper: Func1<MatchDetailsDto, Single<MatchDetailsItem>> {
    override fun call(details: MatchDetailsDto) = details.event?.channelId?.let { channelId ->
        Single.zip(
                LastLoadedChannelDetailsCache.get(channelId),
                CatchupBlackoutsCache.getBlackoutIntervals(channelId),
                MatchDetailsCombiner(details)
        )
    } ?: Single.just(MatchDetailsItem.fromDto(details, Date(LastLoadedMatchDetailsCache.ntp.currentTimeMillis)))
}
