package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * The events of one channel that start on [day], in start order.
 */
data class EventsByDay(val day: Day, val events: List<ProgramEventItem>) : WithId {
    override val id: String get() = day.id
}
