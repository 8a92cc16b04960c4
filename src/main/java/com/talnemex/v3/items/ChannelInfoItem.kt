package com.talnemex.v3.items

import com.talnemex.v3.dto.ChannelDetailsDto
import java.io.Serializable
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * What the details pages show about a channel. [catchupPeriod] is null for a channel without
 * recordings.
 */
data class ChannelInfoItem(
        val id: String,
        val name: String,
        val description: String?,
        val logo: Image?,
        val preview: Image?,
        val catchupPeriod: PeriodItem?,
        val favorite: Boolean? = null
) : Serializable {

    /**
     * The last moment an event that started at [eventStart] can still be watched as a catch-up, or
     * null when the channel keeps no recordings.
     */
    fun catchupAvailableUntil(eventStart: Date): Date? = catchupPeriod?.let { catchupUntil(eventStart, it) }

    companion object {
        fun fromDto(dto: ChannelDetailsDto) = ChannelInfoItem(
                id = dto.id,
                name = dto.name,
                description = dto.description,
                logo = Image.logo(dto.images),
                preview = Image.livePreview(dto.preview),
                catchupPeriod = dto.catchupAvailability
                        ?.takeIf { it.available }
                        ?.period
                        ?.let(PeriodItem.Companion::fromDto)
        )

        internal fun catchupUntil(eventStart: Date, period: PeriodItem): Date? {
            val periodMs = period.toTimeInterval(TimeUnit.MILLISECONDS)
            if (periodMs <= 0) return null
            val until = eventStart.time + periodMs
            // An unlimited period (Long.MAX_VALUE) overflows into the past; keep it endless.
            return Date(if (until < eventStart.time) Long.MAX_VALUE else until)
        }
    }
}
