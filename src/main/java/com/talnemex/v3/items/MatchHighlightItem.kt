/*
 * Maps a match highlight video from its DTO and carries the id, title and start time of the match
 * it belongs to.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.MatchHighlightDto
import java.io.Serializable
import java.util.Date

/**
 * A highlight video of a match. [matchId] is the match it belongs to.
 */
data class MatchHighlightItem(
        override val id: String,
        val title: String,
        val preview: Image?,
        val matchId: String,
        val matchTitle: String? = null,
        val matchStartAt: Date? = null
) : WithId, Serializable {
    companion object {
        /**
         * A missing title becomes empty, and the preview falls back to the all image when there is
         * no preview.
         */
        fun fromDto(dto: MatchHighlightDto, matchId: String, matchTitle: String? = null, matchStartAt: Date? = null) = MatchHighlightItem(
                id = dto.id,
                title = dto.title.orEmpty(),
                preview = Image.preview(dto.images) ?: Image.all(dto.images),
                matchId = matchId,
                matchTitle = matchTitle,
                matchStartAt = matchStartAt
        )
    }
}
