/*
 * Fetches a page of continue-watching entries, then fills them in with three parallel requests:
 * movie details, episode details and watch progress. The entries carry an id and a type string.
 * The ids are split by type, each list is resolved to a map by id, and the zip joins them back in
 * the page's own order. The paging fields come from the continue-watching chunk, so the next page
 * follows the server's entries even when some are dropped here.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.entities.utils.ApiDataPreferences
import com.talnemex.v3.entities.utils.TokenType
import com.talnemex.v3.dto.EpisodeWithShortSeriesAndSeasonDto
import com.talnemex.v3.dto.ShortVodDto
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Single
import rx.functions.Func3

/**
 * A chunk of the movies and episodes the profile has begun and not finished, latest first, each
 * with how far it was watched. Items the server no longer gives are left out. Without a signed-in
 * user there are none.
 */
class GetContinueWatchingMoviesAndEpisodesInteractor : GetChunkInteractor<PaginationParams, WatchedItem> {

    /**
     * Any token type other than USER gives an empty chunk built with ItemsChunk's defaults,
     * without any request.
     */
    override fun interact(params: PaginationParams): Single<ItemsChunk<PaginationParams, WatchedItem>> =
        if (ApiDataPreferences.getTokenType() != TokenType.USER) Single.just(ItemsChunk(emptyList()))
        else ApiUser().getContinueWatching(params).flatMap { chunk ->
            val movieIds = chunk.items.filter { it.type == TYPE_MOVIE }.map { it.id }
            // Entries of any other type go into neither list; the when below turns them into null.
            val episodeIds = chunk.items.filter { it.type == TYPE_EPISODE }.map { it.id }
            // Single.zip waits for all three results; if any one request fails, the whole chunk
            // fails.
            Single.zip(
                loadMovies(movieIds),
                loadEpisodes(episodeIds),
                loadProgresses(movieIds + episodeIds),
                Func3 { movies: Map<String, ShortVodDto>,
                        episodes: Map<String, EpisodeWithShortSeriesAndSeasonDto>,
                        progresses: Map<String, Int> ->
                    ItemsChunk(
                        chunk.items.mapNotNull { item ->
                            val progress = progresses[item.id] ?: 0
                            // An entry whose details did not come back, or whose type is unknown,
                            // maps to null and mapNotNull removes it. The chunk may therefore hold
                            // fewer items than the server listed: 3 entries with one missing movie
                            // give 2 items. A missing progress counts as 0.
                            when (item.type) {
                                TYPE_MOVIE -> movies[item.id]?.let { WatchedItem.Movie(ShortMoviePreviewItem.fromDto(it), progress) }
                                TYPE_EPISODE -> episodes[item.id]?.let { WatchedItem.Episode(ShortEpisodeItem.fromDto(it), progress) }
                                else -> null
                            }
                        },
                        chunk.nextChunkParams,
                        chunk.possibleTotalCount
                    )
                }
            )
        }

    /**
     * An empty id list gives an empty map at once instead of a request; loadEpisodes does the
     * same.
     */
    private fun loadMovies(ids: List<String>): Single<Map<String, ShortVodDto>> =
        if (ids.isEmpty()) Single.just(emptyMap())
        else Api().getAllShortMoviesByIds(ids).map { movies -> movies.associateBy { it.id } }

    private fun loadEpisodes(ids: List<String>): Single<Map<String, EpisodeWithShortSeriesAndSeasonDto>> =
        if (ids.isEmpty()) Single.just(emptyMap())
        else Api().getAllShortEpisodesByIds(ids).map { episodes -> episodes.associateBy { it.id } }

    /**
     * Unlike the detail loads, this runs even for an empty id list. Entries with null percents are
     * left out and later read as 0. The others are clamped to 0..100, so 120 becomes 100 and -5
     * becomes 0. A duplicate id keeps its last value, as toMap does.
     */
    private fun loadProgresses(ids: List<String>): Single<Map<String, Int>> =
        ApiUser().getWatchProgresses(ids).map { progresses ->
            progresses.mapNotNull { dto -> dto.percents?.let { dto.id to it.coerceIn(0, 100) } }.toMap()
        }

    /**
     * These type strings are compared exactly, case included, with the type of each
     * continue-watching entry.
     */
    companion object {
        private const val TYPE_MOVIE = "movie"
        private const val TYPE_EPISODE = "episode"
    }
}
