/*
 * Maps a ShortVodDto to a series poster item, taking the first genre, the first studio's logo, the
 * catalog logo and the poster through the Image helpers. Its identity is typed as SERIES.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ShortVodDto

data class ShortSeriesPosterItem(
        override val id: String,
        override val name: String,
        override val firstGenre: String?,
        override val poster: Image?,
        override val catalogLogo: Image?,
        override val studioLogo: Image?,
        override val marker: Marker?
) : ShortSeriesItem {
    override val identity = ContentIdentity(id, ContentIdentity.Type.SERIES)

    companion object {
        // Only the first marker key is compared against Marker keys. No match, or null or empty
        // markers, leaves marker null.
        fun fromDto(dto: ShortVodDto) = ShortSeriesPosterItem(
                id = dto.id,
                name = dto.name,
                firstGenre = dto.genres.firstOrNull()?.name,
                poster = Image.poster(dto.images),
                catalogLogo = Image.logo(dto.catalog?.images),
                studioLogo = Image.logo(dto.studios.firstOrNull()?.images),
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }
        )
    }
}
