package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.SeriesDetailsDto

/**
 * A series with its seasons; at most one episode is selected (the one to play).
 */
data class SeriesDetailsItem(
        val info: BaseVodInfo,
        val seasons: List<ShortSeasonItem>
) : WithId {
    override val id: String get() = info.id

    val selectedEpisode: EpisodeInSeriesItem?
        get() = seasons.asSequence().flatMap { it.episodes.asSequence() }.firstOrNull { it.selected }

    fun hasEpisode(episodeId: String): Boolean = seasons.any { season -> season.episodes.any { it.id == episodeId } }

    fun copyWithSelectedEpisode(episodeId: String?): SeriesDetailsItem = copy(
            seasons = seasons.map { season ->
                season.copy(episodes = season.episodes.map { it.copy(selected = it.id == episodeId) })
            }
    )

    /** Sets the watched share of every episode found in [progresses] (episode id to percents). */
    fun copyWithProgresses(progresses: Map<String, Int>): SeriesDetailsItem = copy(
            seasons = seasons.map { season ->
                season.copy(episodes = season.episodes.map { it.copy(watchedPercents = progresses[it.id] ?: it.watchedPercents) })
            }
    )

    companion object {
        fun fromDto(dto: SeriesDetailsDto) = SeriesDetailsItem(
                info = BaseVodInfo.fromSeriesDto(dto),
                seasons = dto.seasons.map { ShortSeasonItem.fromDto(it, dto) }
        )
    }
}
