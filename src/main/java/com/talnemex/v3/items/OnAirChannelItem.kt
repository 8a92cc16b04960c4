/*
 * Pairs a channel with its current event; list identity comes from the channel's id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class OnAirChannelItem(
    val channel: ShortChannelItem,
    val currentEvent: ShortEventInChannelItem? = null,
    val scheduleUnavailable: Boolean = false
) : WithId {
    override val id
        get() = channel.id
}
