/*
 * Streams detail states for a movie id: the movie is read once from LastLoadedMovieDetailsCache,
 * then its watch availability and favorite status are observed together.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import rx.Observable

class ObserveMovieDetailsStateInteractor : ObservableInteractor<MovieDetails.State, String> {

    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()

    override fun interact(params: String): Observable<MovieDetails.State> {
        // combineLatest emits only after both sources have emitted, then on every change of
        // either, rebuilding the state through MovieDetailsStateCombiner.
        return LastLoadedMovieDetailsCache.get(params).flatMapObservable { movie ->
            Observable.combineLatest(
                    availabilityInteractor.interact(movie.playableInfo),
                    MoviesFavoritesManager.observeFavoriteStatusById(movie.id),
                    MovieDetailsStateCombiner(movie)
            )
        }
    }
}
