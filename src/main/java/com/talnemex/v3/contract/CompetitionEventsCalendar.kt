package com.talnemex.v3.contract

import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.MayOfflineOrLoading

/**
 * A competition's broadcasts, one page per day.
 */
object CompetitionEventsCalendar {
    interface View {
        fun renderState(state: MayOfflineOrLoading<CompetitionCalendarInfo>)
    }

    interface Presenter
}
