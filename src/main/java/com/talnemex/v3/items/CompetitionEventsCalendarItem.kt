package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * The broadcasts of a competition over its calendar days, in start order.
 */
data class CompetitionEventsCalendarItem(
        val info: CompetitionCalendarInfo,
        val days: List<Day>,
        val events: List<ProgramEventItem>
) : WithId {
    override val id: String get() = "competition_calendar_" + info.id
}
