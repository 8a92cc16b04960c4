package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ChannelDetailsDto

/**
 * A channel with its schedule, one entry per day; the schedule is empty until it loads.
 */
data class ChannelDetailsItem(
        val info: ChannelInfoItem,
        override val playableInfo: PlayableContentInfo,
        val eventsByDay: List<EventsByDay> = emptyList()
) : WithId, WithPlayableContentInfo {
    override val id: String get() = info.id

    companion object {
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsItem(
                info = ChannelInfoItem.fromDto(dto),
                playableInfo = PlayableContentInfo.fromChannelDto(dto)
        )
    }
}
