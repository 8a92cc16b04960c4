/*
 * Builds the promo page's header rows by combining favorite channels, favorite movies,
 * continue-watching items, banners and an optional vote offer. A change of favorite ids triggers a
 * fresh by-ids fetch, and watch-completion events trigger a debounced continue-watching refetch.
 * combineLatest emits nothing until every one of the five sources has emitted once. After that,
 * any change rebuilds the list in a fixed order: banners, vote offer, then the three short
 * segments. Null entries and empty segments are dropped.
 */
package com.talnemex.v3.interactors.promo

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.entities.utils.WatchCompleted
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.watched.GetContinueWatchingMoviesAndEpisodesInteractor
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.VoteOfferItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import com.talnemex.v3.items.params.PaginationParams
import rx.Observable
import java.util.concurrent.TimeUnit

class ObservePromoPageHeadersInteractor(
    private val observeBannersInteractor: ObservableInteractor<Any?, in NoParams>,
    private val observeVoteOfferInteractor: ObservableInteractor<VoteOfferItem, in NoParams>?
) : ObservableInteractor<List<Any>, NoParams> {

    private val getMoviesByIds = GetMoviesByIdsInteractor()
    private val getChannelsByIds = GetChannelsByIdsInteractor()
    private val getContinueWatching = GetContinueWatchingMoviesAndEpisodesInteractor()

    override fun interact(params: NoParams): Observable<List<Any>> = Observable.combineLatest(
        ChannelsFavoritesManager.observeFavoriteIds()
            .switchMap {
                // switchMap discards an in-flight fetch when the ids change again, so only the
                // newest id set reaches the list.
                getChannelsByIds.interact(PaginatedByIdsParams(it))
                    .toObservable()
            },
        MoviesFavoritesManager.observeFavoriteIds()
            .switchMap {
                getMoviesByIds.interact(PaginatedByIdsParams(it))
                    .toObservable()
            },
        WatchCompleted.observe()
            .debounce(10, TimeUnit.SECONDS)
            .startWith(Any())
            .switchMap {
                getContinueWatching.interact(PaginationParams())
                    .toObservable()
            },
        observeBannersInteractor.interact(NoParams()),
        observeVoteOfferInteractor?.interact(NoParams())
            ?: Observable.just<VoteOfferItem?>(null)
    ) { channels, movies, watchedItems, banners, voteOffer ->
        listOf(
            banners,
            voteOffer,
            ShortSegmentItem.favoriteChannels(channels.items, 10)
                .takeIf { it.items.isNotEmpty() },
            ShortSegmentItem.favoriteMovies(movies.items, 10)
                .takeIf { it.items.isNotEmpty() },
            ShortSegmentItem.continueWatching(watchedItems.items, 10)
                .takeIf { it.items.isNotEmpty() }
        ).filterNotNull()
    }

    private fun hadMoreItems(chunk: ItemsChunk<*, *>) =
        chunk.hasNextChunkOrMoreItemsThan(10)
}
