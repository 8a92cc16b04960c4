/*
 * Serializable paging parameters for one collection's items, where Type names the kind of content;
 * defaults are offset 0 and 30 items.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class CollectionItemsParams(
        val collectionId: String,
        val type: Type,
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable {
    enum class Type {
        CHANNEL_LOGO,
        CHANNEL_PREVIEW,
        MOVIE_POSTER,
        MOVIE_PREVIEW,
        SERIES_POSTER,
        EVENTS,
        NEWS,
        MATCHES_AND_HIGHLIGHTS
    }
}
