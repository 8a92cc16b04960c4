package com.talnemex.v3.interactors.watched

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.entities.utils.WatchCompleted
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.items.params.PaginationParams
import rx.Observable

/**
 * The movies and episodes to continue watching (one chunk of them), loaded again when something
 * has been watched to the end, and with their progress kept up to date. Without a signed-in user
 * there are none.
 */
class ObserveWatchedMoviesAndEpisodesInteractor(
    private val params: PaginationParams
) : ObservableInteractor<List<WatchedItem>, NoParams> {

    private val getContinueWatching = GetContinueWatchingMoviesAndEpisodesInteractor()

    override fun interact(params: NoParams): Observable<List<WatchedItem>> =
        AuthStatus.observeAuthorized().switchMap { authorized ->
            if (authorized) observeWatched() else Observable.just(emptyList())
        }

    private fun observeWatched(): Observable<List<WatchedItem>> =
        WatchCompleted.observe()
            .startWith(Any())
            .switchMap { getContinueWatching.interact(this.params).toObservable() }
            .switchMap { chunk ->
                WatchProgressCache.observeProgresses(chunk.items.map { it.id }).map { progresses ->
                    chunk.items.map { item -> item.withProgress(progresses[item.id] ?: item.progressPercents) }
                }
            }

    private val WatchedItem.id: String
        get() = when (this) {
            is WatchedItem.Movie -> item.id
            is WatchedItem.Episode -> item.id
        }

    private fun WatchedItem.withProgress(percents: Int): WatchedItem = when (this) {
        is WatchedItem.Movie -> copy(progressPercents = percents)
        is WatchedItem.Episode -> copy(progressPercents = percents)
    }
}
