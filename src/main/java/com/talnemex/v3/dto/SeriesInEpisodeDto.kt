package com.talnemex.v3.dto

/**
 * The series an episode belongs to, as given inside the episode.
 */
data class SeriesInEpisodeDto(
        val id: String,
        val name: String,
        val catalog: ItemWithImagesDto?,
        val studios: List<ItemWithImagesDto>
)
