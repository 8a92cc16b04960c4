/*
 * Gathers a competition's tables into one segment, optionally limited to one stage, titled from a
 * string resource and keyed by competition id.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R

data class TournamentTablesSegmentItem(
        val competitionId: String,
        override val items: List<TournamentTableItem>) : WithId, SegmentItem {
    override val id = "tournament_tables_$competitionId"
    override val name: String = TvApplication.getInstance().getString(R.string.tournament_table)
    /**
     * Six or more tables set this flag; exactly five does not.
     */
    override val hasMoreItems = items.size > 5

    companion object {
        /**
         * A null stageId keeps every table of the competition.
         */
        fun fromCompetition(competition: CompetitionItem, stageId: String? = null): TournamentTablesSegmentItem {
            return TournamentTablesSegmentItem(
                    competitionId = competition.id,
                    items = stageId?.let { competition.tables.filter { stageId == it.stageId } } ?: competition.tables)
        }
    }
}
