package com.talnemex.v3.items

/**
 * A movie or an episode the profile has started watching, and how far.
 */
sealed class WatchHistoryItem {
    abstract val progressPercents: Int

    data class Movie(val item: ShortMoviePreviewItem, override val progressPercents: Int) : WatchHistoryItem()
    data class Episode(val item: ShortEpisodeItem, override val progressPercents: Int) : WatchHistoryItem()
}
