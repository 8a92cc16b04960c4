/*
 * Converts a short channel event DTO into an item. The start and end strings are parsed into Date
 * values through DateFormatHelper, while id and name are copied unchanged.
 */
package com.talnemex.v3.items

import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.ShortEventInChannelDto
import java.util.Date

data class ShortEventInChannelItem(val id: String, val name: String, val startAt: Date, val endAt: Date) {
    companion object {
        fun fromDto(dto: ShortEventInChannelDto): ShortEventInChannelItem =
                ShortEventInChannelItem(
                        dto.id,
                        dto.name,
                        DateFormatHelper.parseDateString(dto.startAt),
                        DateFormatHelper.parseDateString(dto.endAt))
    }
}
