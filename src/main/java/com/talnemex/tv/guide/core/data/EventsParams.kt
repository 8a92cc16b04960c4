package com.talnemex.tv.guide.core.data

import java.util.Date

/**
 * Asks for the events of [channelId] that end after [endsAfter] and start before [startsBefore].
 */
data class EventsParams(val channelId: String, val endsAfter: Date, val startsBefore: Date)
