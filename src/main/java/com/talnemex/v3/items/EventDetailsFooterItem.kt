/*
 * A footer row for an event and its program, keyed apart from the header.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class EventDetailsFooterItem(val info: ProgramEventInfoItem, val program: ProgramItem?) : WithId {
    override val id: String get() = info.id + "_footer"
}
