/*
 * The view renders each day paired with its matches, or offline or loading. The presenter toggles
 * a reminder for an event.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.items.Day
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem

/**
 * A competition's matches, one tab per day.
 */
object CompetitionMatchesCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Pair<Day, List<MatchInfoItem>>>>)
    }

    interface Presenter {
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
