/*
 * The header row of an event's details, keyed by the event id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class EventDetailsHeaderItem(val info: ProgramEventInfoItem) : WithId {
    override val id: String get() = info.id
}
