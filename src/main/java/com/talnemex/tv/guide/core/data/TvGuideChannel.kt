package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

/**
 * One row of the guide: a channel with its events, null while they load. [selectedPosition] is the
 * index of the event at the guide's current time.
 */
data class TvGuideChannel<out TChannel : WithId, out TEvent : WithId>(
        val channel: TChannel,
        val events: List<TEvent>?,
        val selectedPosition: Int?
) : WithId {
    override val id: String get() = channel.id
}
