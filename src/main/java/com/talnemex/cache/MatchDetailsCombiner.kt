package com.talnemex.cache

import com.talnemex.utils.Interval
import com.talnemex.v3.dto.MatchDetailsDto
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.MatchDetailsItem
import rx.functions.Func2
import java.util.Date

/**
 * Builds the match with the channel that broadcasts it and that channel's catch-up blackouts.
 */
internal class MatchDetailsCombiner(private val details: MatchDetailsDto) :
        Func2<ChannelDetailsItem, List<Interval>, MatchDetailsItem> {

    override fun call(channel: ChannelDetailsItem, blackouts: List<Interval>): MatchDetailsItem =
            MatchDetailsItem.fromDto(details, channel, blackouts, Date(LastLoadedMatchDetailsCache.ntp.currentTimeMillis))
}
