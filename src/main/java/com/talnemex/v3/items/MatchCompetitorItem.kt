/*
 * Maps one competitor of a match, with its score looked up in the match results, into a
 * serializable item.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.CompetitorDto
import com.talnemex.v3.dto.MatchResultDto
import java.io.Serializable

/**
 * One side of a match, with its score once the match has a result.
 */
data class MatchCompetitorItem(
        val id: String,
        val name: String,
        val flag: Image?,
        val score: Int?
) : Serializable {
    companion object {
        /**
         * Null when no competitor is given. The score comes from the first result whose
         * competitorId equals this competitor's id, so a match without results shows no score.
         */
        fun fromDto(dto: CompetitorDto?, results: List<MatchResultDto>?): MatchCompetitorItem? = dto?.let {
            MatchCompetitorItem(
                    id = it.id,
                    name = it.title,
                    flag = Image.logo(it.images),
                    score = results?.firstOrNull { result -> result.competitorId == it.id }?.score
            )
        }
    }
}
