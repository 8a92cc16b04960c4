/*
 * Holds a competition's id, name and logo, and one flat list of tournament tables built from its
 * stages.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CompetitionDto
import java.io.Serializable

/**
 * A competition: its tournament tables, one per group of each stage.
 */
data class CompetitionItem(
        override val id: String,
        val name: String,
        val logo: Image?,
        val tables: List<TournamentTableItem>
) : WithId, Serializable {
    companion object {
        /**
         * Null stages or groups count as empty. Tables come out stage by stage, with the groups in
         * order, and a group that fromDto maps to null is skipped, so 2 stages of 3 groups give at
         * most 6 tables.
         */
        fun fromDto(dto: CompetitionDto) = CompetitionItem(
                id = dto.id,
                name = dto.name,
                logo = Image.logo(dto.images),
                tables = dto.stages.orEmpty().flatMap { stage ->
                    stage.groups.orEmpty().mapNotNull { TournamentTableItem.fromDto(it, stage.id, dto.id) }
                }
        )
    }
}
