/*
 * Movie details with VOD info and a favorite flag only, with no playable info and no WithId.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.MovieDetailsDto

data class MovieDetailsStubItem(val favorite: Boolean? = null, val info: BaseVodInfo) {
    companion object {
        /**
         * Only info comes from the DTO, so favorite stays null.
         */
        fun fromDto(dto: MovieDetailsDto) = MovieDetailsStubItem(
            info = BaseVodInfo.fromMovieDto(dto)
        )
    }
}
