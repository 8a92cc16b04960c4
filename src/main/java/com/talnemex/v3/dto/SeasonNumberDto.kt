package com.talnemex.v3.dto

/**
 * The season an episode belongs to, as given inside the episode.
 */
data class SeasonNumberDto(
        val id: String,
        val number: Int
)
