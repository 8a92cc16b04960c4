/*
 * Builds a standalone program event either from a short DTO or from a full EPG DTO plus its
 * channel, and both paths go through create. create derives the catch-up end from the channel's
 * catch-up period unless the event overlaps a blackout. It then classifies the event with
 * EventType.calculate against the given time and the reminder store. The resulting type is a
 * snapshot: copyWithValidType reclassifies it for a later time, and copyWithReminder toggles the
 * reminder flag.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.v3.dto.ProgramEventDto
import com.talnemex.v3.dto.ShortEventDto
import com.talnemex.v3.entities.RemindersManager
import java.io.Serializable
import java.util.Date

/**
 * A program event shown on its own (details header, search results, match cards), with its
 * channel. Reminders are set and deleted on these.
 */
data class ProgramEventInfoItem(
        override val id: String,
        val name: String,
        val subtitle: String?,
        val description: String?,
        val preview: Image?,
        val startAt: Date,
        val endAt: Date,
        val type: EventType,
        val channelId: String,
        val channelName: String?,
        val channelLogo: Image?,
        val programId: String,
        val catchupAvailableUntil: Date?
) : WithId, WithContentIdentity, Serializable {

    /**
     * The content identity is built from the event id alone.
     */
    override val identity: ContentIdentity get() = ContentIdentity.event(id)

    val isFuture: Boolean get() = type.isFuture

    /**
     * Reclassifies the event for a later now using the stored catch-up end. The reminder flag is
     * carried over from the current type and is not reread from the reminder store.
     */
    fun copyWithValidType(now: Date): ProgramEventInfoItem = copy(type = EventType.calculate(
            startAt, endAt, now,
            catchupAvailable = catchupAvailableUntil?.after(now) == true,
            hasReminder = type == EventType.FUTURE_WITH_REMINDER
    ))

    /**
     * Only the two future types change; any other type returns this unchanged.
     */
    fun copyWithReminder(hasReminder: Boolean): ProgramEventInfoItem = when (type) {
        EventType.FUTURE, EventType.FUTURE_WITH_REMINDER ->
            copy(type = if (hasReminder) EventType.FUTURE_WITH_REMINDER else EventType.FUTURE)
        else -> this
    }

    companion object {
        /**
         * A short event (search, collections, matches) with the blackout intervals of its channel.
         */
        fun fromShortDto(dto: ShortEventDto, blackoutIntervals: List<Interval>, now: Date): ProgramEventInfoItem {
            // Start and end are parsed once and reused both for the item and for the blackout
            // overlap check.
            val startAt = DateFormatHelper.parseDateString(dto.startAt)
            val endAt = DateFormatHelper.parseDateString(dto.endAt)
            // A catch-up period is used only when the channel reports catch-up as available, and
            // otherwise the event never becomes a catch-up.
            val catchupPeriod = dto.channel.catchupAvailability
                    ?.takeIf { it.available }
                    ?.period
                    ?.let(PeriodItem.Companion::fromDto)
            // Short DTOs carry no subtitle or description, and a missing programId becomes empty.
            return create(
                    id = dto.id,
                    name = dto.name,
                    subtitle = null,
                    description = null,
                    preview = Image.preview(dto.images) ?: Image.all(dto.images),
                    startAt = startAt,
                    endAt = endAt,
                    channelId = dto.channel.id,
                    channelName = dto.channel.name,
                    channelLogo = Image.logo(dto.channel.images),
                    programId = dto.programId.orEmpty(),
                    catchupPeriod = catchupPeriod,
                    inBlackout = blackoutIntervals.any { it.intersects(startAt.time, endAt.time) },
                    now = now
            )
        }

        /**
         * A full event with the channel it airs on and that channel's blackout intervals. Without
         * the channel the event is never a catch-up.
         */
        fun fromDto(dto: ProgramEventDto, channel: ChannelInfoItem?, blackoutIntervals: List<Interval>, now: Date): ProgramEventInfoItem =
                RawEventItem.fromDto(dto, blackoutIntervals).let { raw ->
                    create(raw.id, raw.name, raw.subtitle, raw.description, raw.preview, raw.startAt, raw.endAt,
                            raw.channelId, channel?.name, channel?.logo, raw.programId.orEmpty(), channel?.catchupPeriod,
                            raw.inCatchupBlackout, now)
                }

        /**
         * For example, take an event with a catch-up period and a blackout that intersects it:
         * catchupUntil is null, so catchupAvailable is false. Without the blackout, catchupUntil
         * comes from ChannelInfoItem.catchupUntil and counts only while it is after now.
         */
        private fun create(id: String, name: String, subtitle: String?, description: String?, preview: Image?,
                           startAt: Date, endAt: Date, channelId: String, channelName: String?, channelLogo: Image?,
                           programId: String, catchupPeriod: PeriodItem?, inBlackout: Boolean, now: Date): ProgramEventInfoItem {
            val catchupUntil = catchupPeriod
                    ?.takeUnless { inBlackout }
                    ?.let { ChannelInfoItem.catchupUntil(startAt, it) }
            // The reminder flag is read from RemindersManager by event id at build time.
            return ProgramEventInfoItem(
                    id = id,
                    name = name,
                    subtitle = subtitle,
                    description = description,
                    preview = preview,
                    startAt = startAt,
                    endAt = endAt,
                    type = EventType.calculate(startAt, endAt, now,
                            catchupAvailable = catchupUntil?.after(now) == true,
                            hasReminder = RemindersManager.hasReminder(id)),
                    channelId = channelId,
                    channelName = channelName,
                    channelLogo = channelLogo,
                    programId = programId,
                    catchupAvailableUntil = catchupUntil
            )
        }
    }
}
