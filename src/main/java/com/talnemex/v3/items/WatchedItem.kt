/*
 * Models a watched movie or episode together with its progress percentage, built from a
 * watch-history entry.
 */
package com.talnemex.v3.items

sealed class WatchedItem {
    abstract val progressPercents: Int

    data class Movie(val item: ShortMoviePreviewItem, override val progressPercents: Int) : WatchedItem()
    data class Episode(val item: ShortEpisodeItem, override val progressPercents: Int) : WatchedItem()

    companion object {
        /**
         * Maps each WatchHistoryItem case to the matching case, copying the item and its progress
         * unchanged.
         */
        fun fromHistory(item: WatchHistoryItem) = when (item) {
            is WatchHistoryItem.Movie -> Movie(item.item, item.progressPercents)
            is WatchHistoryItem.Episode -> Episode(item.item, item.progressPercents)
        }
    }
}
