/*
 * Turns one competitor and its optional standing into a table row, taking the id, name and logo
 * from the competitor.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.CompetitionStandingDto
import com.talnemex.v3.dto.CompetitorDto

import java.io.Serializable

data class TournamentTableRowItem(
        val id: String,
        val competitorName: String,
        val competitorFlag: Image?,
        val played: Int,
        val won: Int,
        val drawn: Int,
        val lost: Int,
        val points: Int
) : Serializable {

    companion object {
        fun fromDto(competitor: CompetitorDto, standing: CompetitionStandingDto?): TournamentTableRowItem {
            // Without a standing, every count falls back to 0, so a competitor missing from the
            // standings still appears as a row of zeros.
            return TournamentTableRowItem(
                    id = competitor.id,
                    competitorName = competitor.title,
                    competitorFlag = Image.logo(competitor.images),
                    played = standing?.played ?: 0,
                    won = standing?.won ?: 0,
                    drawn = standing?.drawn ?: 0,
                    lost = standing?.lost ?: 0,
                    points = standing?.points ?: 0
            )
        }
    }
}
