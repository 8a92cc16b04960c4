/*
 * Builds a CompetitionCalendarViewHolder for the given view with two router callbacks: the first
 * opens the events calendar for the item's info, and the second opens the player or details for
 * the clicked event.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.CompetitionCalendarViewHolder

internal class CompetitionCalendarViewHolderFactory(private val router: Router) : (View) -> CompetitionCalendarViewHolder {
    override fun invoke(parent: View) =
        CompetitionCalendarViewHolder(parent,
            { router.showCompetitionEventsCalendar(it.info) },
            { router.showEventPlayerOrDetails(it) })
}
