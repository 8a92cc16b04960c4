/*
 * Holds the display data for one movie shown as a poster. fromDto builds it from a ShortVodDto,
 * and its identity marks it as movie content under the same id.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ShortVodDto

data class ShortMoviePosterItem(override val id: String,
                                override val name: String,
                                override val firstGenre: String?,
                                override val poster: Image?,
                                override val catalogLogo: Image?,
                                override val studioLogo: Image?,
                                override val marker: Marker?,
                                override val favorite: Boolean
) : ShortMovieItem {

    companion object {

        /**
         * Only the first genre and first studio are used. The marker is the Marker whose key
         * equals the first entry of markers; it is null when markers is null, empty or matches no
         * key. favorite always starts false here.
         */
        fun fromDto(dto: ShortVodDto): ShortMoviePosterItem = with(dto) {
            ShortMoviePosterItem(
                    id = id,
                    name = name,
                    firstGenre = genres.firstOrNull()?.name,
                    poster = Image.poster(images),
                    catalogLogo = Image.logo(catalog?.images),
                    studioLogo = Image.logo(studios.firstOrNull()?.images),
                    marker = Marker.values().find { it.key == markers?.firstOrNull() },
                    favorite = false
            )
        }
    }

    /**
     * Computed from id in the initializer, so a copy made with another id also gets a matching
     * MOVIE identity.
     */
    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.MOVIE)

}
