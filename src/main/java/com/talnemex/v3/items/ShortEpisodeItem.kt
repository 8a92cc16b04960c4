/*
 * Builds the display model of one episode: season and episode numbers, preview, optional marker,
 * series name, and catalog and studio logos. One factory takes an episode together with its season
 * and series DTOs. The other takes an episode DTO that already embeds a short series and season.
 */
package com.talnemex.v3.items

import android.content.Context
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.v3.dto.EpisodeDto
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto

data class ShortEpisodeItem(
        override val id: String,
        val name: String,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val preview: Image?,
        val marker: Marker?,
        val seriesName: String,
        val catalogLogo: Image?,
        val studioLogo: Image?
) : WithId, WithContentIdentity {
    /**
     * Set once at construction from id, and always of type EPISODE.
     */
    override val identity = ContentIdentity(id, ContentIdentity.Type.EPISODE)

    /**
     * Both numbers are passed as strings to the localized format. For example, season 2, episode 5
     * fills it with "2" and "5".
     */
    fun numberLabel(context: Context): String {
        return context.getString(R.string.season_and_episode_format, seasonNumber.toString(), episodeNumber.toString())
    }

    companion object {
        /**
         * Only the first marker key is checked. If markers is null or empty, or that key matches
         * no Marker key, marker is null. Logos come from the series catalog and its first studio,
         * if any.
         */
        fun fromDto(dto: EpisodeDto, seasonDto: SeasonDto, seriesDto: SeriesDetailsDto): ShortEpisodeItem =
                ShortEpisodeItem(
                        dto.id,
                        dto.name,
                        seasonDto.number,
                        dto.number,
                        Image.preview(dto.images),
                        dto.markers
                                ?.firstOrNull()
                                ?.let { key -> Marker.values().firstOrNull { key == it.key } },
                        seriesDto.name,
                        Image.logo(seriesDto.catalog?.images),
                        Image.logo(seriesDto.studios.firstOrNull()?.images))

        /**
         * This variant always leaves marker null.
         */
        fun fromDto(dto: EpisodeWithShortSeriesAndSeasonDto): ShortEpisodeItem =
                ShortEpisodeItem(
                        dto.id,
                        dto.name,
                        dto.season.number,
                        dto.number,
                        Image.preview(dto.images),
                        null,
                        dto.series.name,
                        Image.logo(dto.series.catalog?.images),
                        Image.logo(dto.series.studios.firstOrNull()?.images))
    }
}
