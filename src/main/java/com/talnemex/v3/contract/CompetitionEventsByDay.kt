package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventItem

/**
 * The broadcasts of a competition on one day.
 */
object CompetitionEventsByDay {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<ProgramEventItem>>)
    }

    interface Presenter
}
