package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R

/**
 * One kind of search results (channels, movies, series or events) for [query]: the first results
 * and whether there are more to see on the full list.
 */
data class SearchResultSegmentItem(
        val type: Type,
        val query: String,
        override val items: List<Any>,
        override val hasMoreItems: Boolean
) : SegmentItem {

    enum class Type(val titleRes: Int) {
        CHANNELS(R.string.search_channels),
        MOVIES(R.string.search_movies),
        EVENTS(R.string.search_events),
        SERIES(R.string.search_series)
    }

    override val id: String get() = "search_${type.name}"

    override val name: String get() = TvApplication.getInstance().getString(type.titleRes)
}
