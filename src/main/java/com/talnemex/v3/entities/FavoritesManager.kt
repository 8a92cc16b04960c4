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
    /** Counts the loads started; the answer of a load that a reload has replaced is dropped. */
    private var loads = 0
    /** Changes completed while a load runs: the load's answer may predate them, so they are made again on it. */
    private val changesWhileLoading = mutableListOf<(List<String>) -> List<String>>()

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
        if (loadState == LoadState.LOADING) changesWhileLoading += change
        favoriteIds.onNext(change(favoriteIds.value.orEmpty()))
    }

    @Synchronized
    private fun reload() {
        loadState = LoadState.NOT_LOADED
        changesWhileLoading.clear()
        favoriteIds.onNext(emptyList())
        loadIfNeeded()
    }

    @Synchronized
    private fun loadIfNeeded() {
        if (loadState != LoadState.NOT_LOADED) return
        loadState = LoadState.LOADING
        val load = ++loads
        ApiUser().getFavoriteIds(type).subscribe(
            { ids -> onLoaded(load, ids) },
            { onLoadFailed(load) }
        )
    }

    @Synchronized
    private fun onLoaded(load: Int, ids: List<String>) {
        if (load != loads) return
        loadState = LoadState.LOADED
        favoriteIds.onNext(changesWhileLoading.fold(ids) { list, change -> change(list) })
        changesWhileLoading.clear()
    }

    @Synchronized
    private fun onLoadFailed(load: Int) {
        if (load != loads) return
        loadState = LoadState.NOT_LOADED
        changesWhileLoading.clear()
        if (!favoriteIds.hasValue()) favoriteIds.onNext(emptyList())
    }

    private enum class LoadState { NOT_LOADED, LOADING, LOADED }
}

object ChannelsFavoritesManager : FavoritesManager(ContentType.CHANNELS)

object MoviesFavoritesManager : FavoritesManager(ContentType.MOVIES)
