/*
 * Groups one season's number and its episodes, converted from a SeasonDto within its
 * SeriesDetailsDto.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.SeasonDto
import com.talnemex.v3.dto.SeriesDetailsDto

data class ShortSeasonItem(override val id: String,
                           val number: Int,
                           val episodes: List<EpisodeInSeriesItem>) : WithId {

    companion object {

        /**
         * Each episode is converted with both this season dto and the series dto, keeping the
         * order of the season's episodes list.
         */
        fun fromDto(dto: SeasonDto,
                    seriesDto: SeriesDetailsDto): ShortSeasonItem = with(dto) {
            ShortSeasonItem(
                    id = id,
                    number = number,
                    episodes = episodes.map { EpisodeInSeriesItem.fromDto(it, dto, seriesDto) }
            )
        }
    }
}
