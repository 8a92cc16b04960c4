/*
 * Describes the tournament tables screen, where the view renders Pages, each a table with its
 * matches, wrapped in MayOfflineOrLoading, and the presenter handles group selection and
 * reminders.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.TournamentTableItem

object TournamentTablesScreen {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Page>>)
        fun setDefaultSelectedGroupId(groupId: String)
    }

    interface Presenter {
        fun onGroupSelected(groupId: String)
        fun toggleReminder(event: ProgramEventInfoItem)
    }

    data class Page(
        val table: TournamentTableItem,
        val matches: List<MatchInfoItem>
    )
}
