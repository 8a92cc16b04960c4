/*
 * Full movie details: VOD info and playable content info, both derived from the same
 * MovieDetailsDto by fromDto.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.MovieDetailsDto

data class MovieDetailsItem(
    val favorite: Boolean? = null,
    val info: BaseVodInfo,
    override val playableInfo: PlayableContentInfo
) : WithId, WithPlayableContentInfo {
    override val id: String = info.id

    companion object {
        /**
         * favorite is not set here, so it keeps its null default.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsItem(
            info = BaseVodInfo.fromMovieDto(dto),
            playableInfo = PlayableContentInfo.fromMovieDto(dto)
        )
    }
}
