/*
 * Contract of a page of blocks: the view exposes a router and renders blocks of any type, or
 * offline or loading. The presenter handles vote offers and event reminders.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        val router: Router
        fun renderState(state: MayOfflineOrLoading<List<Any>>)
    }

    interface Presenter {
        fun onPositiveVoteClick(state: VoteOfferState)
        fun onNegativeVoteClick(state: VoteOfferState)
        fun toggleReminder(event: ProgramEventInfoItem)
    }
}
