/*
 * Holds the display data for one movie shown as a preview, built from a ShortVodDto field by field
 * the same way as ShortMoviePosterItem, and identified as movie content by its id.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ShortVodDto

data class ShortMoviePreviewItem(override val id: String,
                                 override val name: String,
                                 override val firstGenre: String?,
                                 override val poster: Image?,
                                 override val catalogLogo: Image?,
                                 override val studioLogo: Image?,
                                 override val favorite: Boolean,
                                 override val marker: Marker?
) : ShortMovieItem {

    companion object {

        /**
         * A null or unmatched first marker gives a null marker. favorite is always false on
         * creation, so any favorite state must be applied afterwards, for example through copy.
         */
        fun fromDto(dto: ShortVodDto): ShortMoviePreviewItem = with(dto) {
            ShortMoviePreviewItem(
                    id = id,
                    name = name,
                    firstGenre = genres.firstOrNull()?.name,
                    poster = Image.poster(images),
                    catalogLogo = Image.logo(catalog?.images),
                    studioLogo = Image.logo(studios.firstOrNull()?.images),
                    favorite = false,
                    marker = Marker.values().find { it.key == markers?.firstOrNull() }
            )
        }
    }

    /**
     * Re-evaluated on each construction, including copy, so it always follows the current id.
     */
    override val identity: ContentIdentity = ContentIdentity(id, ContentIdentity.Type.MOVIE)

}
