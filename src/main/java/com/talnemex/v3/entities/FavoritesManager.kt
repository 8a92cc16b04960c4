package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.ContentType
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The ids of the current profile's favorites of one content type, newest first as the server
 * lists them. They are loaded on first use
 * and again after a change of user or profile; while they can't be loaded the list is empty, and
 * the next observer tries again.
 */
abstract class FavoritesManager(private val type: ContentType) {
    private val favoriteIds = BehaviorSubject.create<List<String>>()
    private var loadState = LoadState.NOT_LOADED

    init {
        AuthStatus.observeUserChanges().subscribe({ reload() }, {})
    }

    fun observeFavoriteIds(): Observable<List<String>> = Observable.defer {
        loadIfNeeded()
        favoriteIds.asObservable()
    }.distinctUntilChanged()

    fun observeFavoriteStatusById(id: String): Observable<Boolean> =
        observeFavoriteIds().map { id in it }.distinctUntilChanged()

    fun addToFavorites(id: String): Completable =
        ApiUser().addToFavorites(type, id).doOnCompleted { update { ids -> if (id in ids) ids else listOf(id) + ids } }

    fun removeFromFavorites(id: String): Completable =
        ApiUser().removeFromFavorites(type, id).doOnCompleted { update { ids -> ids - id } }

    @Synchronized
    private fun update(change: (List<String>) -> List<String>) {
        favoriteIds.onNext(change(favoriteIds.value.orEmpty()))
    }

    @Synchronized
    private fun reload() {
        loadState = LoadState.NOT_LOADED
        favoriteIds.onNext(emptyList())
        loadIfNeeded()
    }

    @Synchronized
    private fun loadIfNeeded() {
        if (loadState != LoadState.NOT_LOADED) return
        loadState = LoadState.LOADING
        ApiUser().getFavoriteIds(type).subscribe(
            { ids -> onLoaded(ids) },
            { onLoadFailed() }
        )
    }

    @Synchronized
    private fun onLoaded(ids: List<String>) {
        loadState = LoadState.LOADED
        favoriteIds.onNext(ids)
    }

    @Synchronized
    private fun onLoadFailed() {
        loadState = LoadState.NOT_LOADED
        if (!favoriteIds.hasValue()) favoriteIds.onNext(emptyList())
    }

    private enum class LoadState { NOT_LOADED, LOADING, LOADED }
}

object ChannelsFavoritesManager : FavoritesManager(ContentType.CHANNELS)

object MoviesFavoritesManager : FavoritesManager(ContentType.MOVIES)
