/*
 * Turns a full EPG event DTO into a channel-independent event by parsing its times and working out
 * two flags. One flag tells whether any certification rating marks the event as possibly
 * inappropriate. The other tells whether it overlaps a blackout interval, and ProgramEventItem and
 * ProgramEventInfoItem read that flag to drop the catch-up window.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import java.util.Date

/**
 * An EPG event as loaded, before it is classified against a channel and the current time.
 * [inCatchupBlackout] tells that the channel records nothing during this event.
 */
data class RawEventItem(
        override val id: String,
        val name: String,
        val startAt: Date,
        val endAt: Date,
        val channelId: String,
        val programId: String?,
        val competitionId: String?,
        val subtitle: String?,
        val description: String?,
        val preview: Image?,
        val mayBeInappropriate: Boolean,
        val inCatchupBlackout: Boolean
) : WithId {
    companion object {
        fun fromDto(dto: ProgramEventDto, blackoutIntervals: List<Interval>): RawEventItem {
            // Times are parsed once, so the blackout check uses the same millisecond values as the
            // stored dates.
            val startAt = DateFormatHelper.parseDateString(dto.startAt)
            val endAt = DateFormatHelper.parseDateString(dto.endAt)
            // mayBeInappropriate is true only when some rating has it set to true, so no ratings
            // or only null flags give false. Any interval that intersects the event's start and
            // end marks the whole event as blacked out.
            return RawEventItem(
                    id = dto.id,
                    name = dto.name,
                    startAt = startAt,
                    endAt = endAt,
                    channelId = dto.channelId,
                    programId = dto.programId,
                    competitionId = dto.competitionId,
                    subtitle = dto.subtitle,
                    description = dto.description,
                    preview = Image.preview(dto.images) ?: Image.all(dto.images),
                    mayBeInappropriate = dto.certificationRatings?.any { it.mayBeInappropriate == true } ?: false,
                    inCatchupBlackout = blackoutIntervals.any { it.intersects(startAt.time, endAt.time) }
            )
        }
    }
}
