/*
 * Turns a collection DTO into a list entry that holds its id, its name and the parameters used to
 * load its items. The DTO's type string selects one of eight CollectionItemsParams types. The
 * collection id is used both as the entry id and inside those loading parameters.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.CollectionDto
import com.talnemex.v3.items.params.CollectionItemsParams
import java.io.Serializable

data class ShortCollectionItem(override val id: String, val name: String, val itemsLoadingParams: CollectionItemsParams) : WithId, Serializable {
    companion object {
        fun fromDto(dto: CollectionDto): ShortCollectionItem? {
            // Type strings must match exactly. Any string not listed here gives null, so fromDto
            // returns null and that collection produces no entry.
            val type = when (dto.type) {
                "channels_logo_collection" -> CollectionItemsParams.Type.CHANNEL_LOGO
                "channels_collection" -> CollectionItemsParams.Type.CHANNEL_PREVIEW
                "movies_poster_collection" -> CollectionItemsParams.Type.MOVIE_POSTER
                "movies_collection" -> CollectionItemsParams.Type.MOVIE_PREVIEW
                "news_collection" -> CollectionItemsParams.Type.NEWS
                "program_events_collection" -> CollectionItemsParams.Type.EVENTS
                "matches_and_highlights_collection" -> CollectionItemsParams.Type.MATCHES_AND_HIGHLIGHTS
                "series_collection" -> CollectionItemsParams.Type.SERIES_POSTER
                else -> null
            }

            return type?.let {
                ShortCollectionItem(dto.id, dto.name, CollectionItemsParams(dto.id, it))
            }
        }
    }
}
