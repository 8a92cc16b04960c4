/*
 * Episode record that embeds short series and season objects, while images may be absent.
 */
package com.talnemex.v3.dto

data class EpisodeWithShortSeriesAndSeasonDto(
    val id: String,
    val name: String,
    val number: Int,
    val images: List<ImageDto>?,
    val series: SeriesInEpisodeDto,
    val season: SeasonNumberDto
)
