/*
 * Builds a standings table for one competition group, pairing each competitor with its standing
 * and listing rows by descending points.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CompetitionGroupDto

import java.io.Serializable

data class TournamentTableItem(
        val name: String,
        val rows: List<TournamentTableRowItem>,
        val stageId: String,
        val competitionId: String,
        val groupId: String
) : Serializable, WithId {
    override val id: String = groupId

    companion object {
        fun fromDto(dto: CompetitionGroupDto, stageId: String, competitionId: String): TournamentTableItem? {
            // Null or empty competitors give null, so no table is made for such groups.
            return dto.competitors?.map {
                TournamentTableRowItem.fromDto(it, dto.standings?.firstOrNull { info -> info.competitorId == it.id })
            }?.takeIf { it.isNotEmpty() }?.let {
                // Rows with equal points keep competitor order, since the sort is stable.
                TournamentTableItem(dto.title, it.sortedByDescending { row -> row.points }, stageId, competitionId, dto.id)
            }
        }
    }
}
