package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.io.Serializable

/**
 * What the broadcasts calendar of a competition needs: its title, the channels that show it and
 * the days it covers.
 */
data class CompetitionCalendarInfo(
        override val id: String,
        val title: String,
        val channels: List<ShortChannelItem>,
        val days: List<Day>
) : WithId, Serializable
