/*
 * Builds a match page from its DTO by classifying the broadcast event against a given time and the
 * channel's blackout intervals. One event object is shared by the event field and the match card.
 * copyWithValidType reclassifies both of them together.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.MatchDetailsDto
import java.util.Date

/**
 * A match page: the match card, its description, highlights and the broadcast of the match on
 * [channel], when there is one.
 */
data class MatchDetailsItem(
        override val id: String,
        val info: MatchInfoItem?,
        val description: String,
        val event: ProgramEventInfoItem?,
        val highlights: List<MatchHighlightItem>,
        val channel: ChannelDetailsItem? = null
) : WithId {

    /**
     * The broadcast plays while it is on air and as a catch-up afterwards.
     */
    val playableInfo: PlayableContentInfo?
        get() {
            // Playable info exists only when both the event and its channel are present, and it is
            // taken from an EventDetailsItem built from the pair.
            val event = event ?: return null
            val channel = channel ?: return null
            return EventDetailsItem(event, channel, null).playableInfo
        }

    /**
     * Puts the reclassified event into the card as well, so the card and the event field always
     * agree.
     */
    fun copyWithValidType(now: Date): MatchDetailsItem {
        val validEvent = event?.copyWithValidType(now)
        return copy(event = validEvent, info = info?.copy(event = validEvent))
    }

    companion object {
        /**
         * With no channel the event gets no catch-up period, so the broadcast is never a catch-up.
         */
        fun fromDto(dto: MatchDetailsDto, now: Date): MatchDetailsItem = fromDto(dto, null, emptyList(), now)

        fun fromDto(dto: MatchDetailsDto, channel: ChannelDetailsItem?, blackouts: List<Interval>, now: Date): MatchDetailsItem {
            val event = dto.event?.let { ProgramEventInfoItem.fromDto(it, channel?.info, blackouts, now) }
            return MatchDetailsItem(
                    id = dto.id,
                    info = MatchInfoItem.fromDetailsDto(dto, event),
                    description = dto.description.orEmpty(),
                    event = event,
                    highlights = dto.highlights.orEmpty().map {
                        MatchHighlightItem.fromDto(it, dto.id, dto.title, event?.startAt)
                    },
                    channel = channel
            )
        }
    }
}
