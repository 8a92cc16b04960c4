/*
 * Creates a SegmentViewHolder for TournamentTablesSegmentItem, passing the router; on click, only
 * the item's competitionId is passed to showTournamentTable.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.TournamentTablesSegmentItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class TournamentTablesSegmentViewHolderFactory(private val router: Router) : (View) -> SegmentViewHolder<TournamentTablesSegmentItem> {
    override fun invoke(parent: View) =
        SegmentViewHolder<TournamentTablesSegmentItem>(parent, router) { router.showTournamentTable(it.competitionId) }
}
