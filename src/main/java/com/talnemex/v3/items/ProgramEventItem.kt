/*
 * Classifies a raw EPG event against a channel and a time into a channel-listing event. Both
 * public fromRaw overloads only take the name, logo and catch-up period from their channel type
 * and pass them to the private fromRaw. The private fromRaw mirrors ProgramEventInfoItem's create
 * but also keeps the competition id and a nullable programId. toInfoItem converts the event to the
 * standalone form and turns a null programId into an empty string.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.entities.RemindersManager
import java.io.Serializable
import java.util.Date

/**
 * A program event of a channel, classified against the time it was built for ([type]).
 * [catchupAvailableUntil] is null when the event is never watchable as a catch-up.
 */
data class ProgramEventItem(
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
        val programId: String?,
        val catchupAvailableUntil: Date?,
        val competitionId: String? = null
) : WithId, WithContentIdentity, Serializable {

    override val identity: ContentIdentity get() = ContentIdentity.event(id)

    val isFuture: Boolean get() = type.isFuture

    /**
     * Catch-up counts only while catchupAvailableUntil is after now. The reminder flag comes from
     * the current type and is not reread from the reminder store.
     */
    fun copyWithValidType(now: Date): ProgramEventItem = copy(type = EventType.calculate(
            startAt, endAt, now,
            catchupAvailable = catchupAvailableUntil?.after(now) == true,
            hasReminder = type == EventType.FUTURE_WITH_REMINDER
    ))

    /** The same event as reminders and event pages take it. */
    fun toInfoItem(): ProgramEventInfoItem = ProgramEventInfoItem(
            id = id,
            name = name,
            subtitle = subtitle,
            description = description,
            preview = preview,
            startAt = startAt,
            endAt = endAt,
            type = type,
            channelId = channelId,
            channelName = channelName,
            channelLogo = channelLogo,
            programId = programId.orEmpty(),
            catchupAvailableUntil = catchupAvailableUntil
    )

    /**
     * Changes only the two future types; any other type is returned as is.
     */
    fun copyWithReminder(hasReminder: Boolean): ProgramEventItem = when (type) {
        EventType.FUTURE, EventType.FUTURE_WITH_REMINDER ->
            copy(type = if (hasReminder) EventType.FUTURE_WITH_REMINDER else EventType.FUTURE)
        else -> this
    }

    companion object {
        /**
         * A short channel supplies its icon as the event's channel logo.
         */
        fun fromRaw(raw: RawEventItem, channel: ShortChannelItem, now: Date) =
                fromRaw(raw, channel.name, channel.icon, channel.catchupPeriod, now)

        fun fromRaw(raw: RawEventItem, channel: ChannelInfoItem, now: Date) =
                fromRaw(raw, channel.name, channel.logo, channel.catchupPeriod, now)

        private fun fromRaw(raw: RawEventItem, channelName: String?, channelLogo: Image?, catchupPeriod: PeriodItem?, now: Date): ProgramEventItem {
            // A blackout removes the whole catch-up window: a period with inCatchupBlackout true
            // gives a null catchupAvailableUntil and never a catch-up type.
            val catchupUntil = catchupPeriod
                    ?.takeUnless { raw.inCatchupBlackout }
                    ?.let { ChannelInfoItem.catchupUntil(raw.startAt, it) }
            // The reminder flag is read from RemindersManager by id here, so items built later
            // reflect reminders set in the meantime.
            return ProgramEventItem(
                    id = raw.id,
                    name = raw.name,
                    subtitle = raw.subtitle,
                    description = raw.description,
                    preview = raw.preview,
                    startAt = raw.startAt,
                    endAt = raw.endAt,
                    type = EventType.calculate(raw.startAt, raw.endAt, now,
                            catchupAvailable = catchupUntil?.after(now) == true,
                            hasReminder = RemindersManager.hasReminder(raw.id)),
                    channelId = raw.channelId,
                    channelName = channelName,
                    channelLogo = channelLogo,
                    programId = raw.programId,
                    catchupAvailableUntil = catchupUntil,
                    competitionId = raw.competitionId
            )
        }
    }
}
