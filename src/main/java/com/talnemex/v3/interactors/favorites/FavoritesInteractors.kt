/*
 * Wraps favorites operations as interactors. Adding and removing an id goes to the given
 * FavoritesManager, and the id streams come from the channel and movie managers. The by-ids
 * loaders fetch short items from the API and mark each one as a favorite.
 * ObserveFavoriteItemsInteractor ties these together: each new id list from its manager becomes
 * one by-ids request, and switchMap drops the request for an older list once a newer list arrives.
 * Only the first chunk of results is used, so favorites past it are not shown.
 */
package com.talnemex.v3.interactors.favorites

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.FavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.params.PaginatedByIdsParams
import rx.Completable
import rx.Observable
import rx.Single

class AddToFavoritesInteractor(private val manager: FavoritesManager) : CompletableInteractor<String> {
    override fun interact(params: String): Completable = manager.addToFavorites(params)
}

class RemoveFromFavoritesInteractor(private val manager: FavoritesManager) : CompletableInteractor<String> {
    override fun interact(params: String): Completable = manager.removeFromFavorites(params)
}

class ObserveFavoriteChannelIdsInteractor : ObservableInteractor<List<String>, NoParams> {
    override fun interact(params: NoParams): Observable<List<String>> = ChannelsFavoritesManager.observeFavoriteIds()
}

class ObserveFavoriteMoviesIdsInteractor : ObservableInteractor<List<String>, NoParams> {
    override fun interact(params: NoParams): Observable<List<String>> = MoviesFavoritesManager.observeFavoriteIds()
}

/**
 * A chunk of the channels with the given ids, marked as favorites.
 */
class GetChannelsByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortChannelItem> {
    /**
     * Every item gets favorite = true whatever fromDto set, so the mark is right only if the ids
     * passed in are favorites.
     */
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortChannelItem>> =
        Api().getShortChannelsByIds(params).map { chunk -> chunk.mapItems { ShortChannelItem.fromDto(it).copy(favorite = true) } }
}

/**
 * A chunk of the movies with the given ids, marked as favorites.
 */
class GetMoviesByIdsInteractor : GetChunkInteractor<PaginatedByIdsParams, ShortMoviePosterItem> {
    override fun interact(params: PaginatedByIdsParams): Single<ItemsChunk<PaginatedByIdsParams, ShortMoviePosterItem>> =
        Api().getShortMoviesByIds(params).map { chunk -> chunk.mapItems { ShortMoviePosterItem.fromDto(it).copy(favorite = true) } }
}

/**
 * The favorite items of one kind (the first chunk of them), loaded again whenever the favorites
 * change.
 */
class ObserveFavoriteItemsInteractor(
    private val manager: FavoritesManager,
    private val getByIds: GetChunkInteractor<PaginatedByIdsParams, out Any>
) : ObservableInteractor<List<Any>, NoParams> {
    override fun interact(params: NoParams): Observable<List<Any>> =
        manager.observeFavoriteIds().switchMap { ids ->
            if (ids.isEmpty()) {
                // An empty id list gives an empty list at once without calling getByIds, so no
                // request is made with no ids.
                Observable.just(emptyList())
            } else {
                // Only the first chunk's items are given, and its nextChunkParams is ignored;
                // map<List<Any>> widens the out-projected item list to List<Any>.
                getByIds.interact(PaginatedByIdsParams(ids)).toObservable().map<List<Any>> { it.items }
            }
        }
}
