package com.talnemex.cache

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramDto
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.EventDetailsItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramItem
import rx.functions.Func3
import java.util.Date

/**
 * Builds the event's details from the event, its channel, its program and the channel's catch-up
 * blackouts. The other airings are added later.
 */
internal class EventDetailsCombiner(private val eventDto: ProgramEventDto) :
        Func3<ChannelDetailsItem, ProgramDto, List<Interval>, EventDetailsItem> {

    override fun call(channel: ChannelDetailsItem, program: ProgramDto, blackouts: List<Interval>): EventDetailsItem {
        val now = Date(Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis)
        return EventDetailsItem(
                info = ProgramEventInfoItem.fromDto(eventDto, channel.info, blackouts, now),
                channel = channel,
                program = ProgramItem.fromDto(program)
        )
    }
}
