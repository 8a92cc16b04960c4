/*
 * A season of SeriesDetailsDto; episodes is declared non-null, unlike most lists.
 */
package com.talnemex.v3.dto

data class SeasonDto(
        val id: String,
        val number: Int,
        val episodes: List<EpisodeDto>
)
