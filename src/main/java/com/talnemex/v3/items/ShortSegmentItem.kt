/*
 * Represents a segment of one of three kinds. Its id is the type's key, and its display name is
 * looked up from app string resources while the object is constructed, so the TvApplication
 * instance must already exist.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R

data class ShortSegmentItem(
        val type: Type,
        override val items: List<Any>,
        val minSizeToExpand: Int
) : SegmentItem {
    enum class Type(val key: String) {
        FAVORITE_CHANNELS("favorite_channels"),
        FAVORITE_MOVIES("favorite_movies"),
        CONTINUE_WATCHING("continue_watching")
    }

    override val id: String = type.key

    /**
     * True once the list reaches the threshold. For example, with minSizeToExpand 5, a list of 5
     * items gives true and 4 gives false. A threshold of zero or less is always true.
     */
    override val hasMoreItems = items.size >= minSizeToExpand

    override val name: String = TvApplication.getInstance().getString(
            when (type) {
                Type.FAVORITE_CHANNELS -> R.string.my_channels
                Type.FAVORITE_MOVIES -> R.string.watch_later
                Type.CONTINUE_WATCHING -> R.string.continue_watching
            })

    companion object {
        fun favoriteChannels(items: List<Any>, minSizeToExpand: Int) = ShortSegmentItem(
                Type.FAVORITE_CHANNELS, items, minSizeToExpand)

        fun favoriteMovies(items: List<Any>, minSizeToExpand: Int) = ShortSegmentItem(
                Type.FAVORITE_MOVIES, items, minSizeToExpand)

        fun continueWatching(items: List<Any>, minSizeToExpand: Int) = ShortSegmentItem(
                Type.CONTINUE_WATCHING, items, minSizeToExpand)
    }
}
