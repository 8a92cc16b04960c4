/*
 * Fetches the movie's details once, maps them to a stub item, then follows the favorite status of
 * that movie's id. startWith emits the item as loaded right away, and each status change gives a
 * copy with favorite set. A failed load ends the stream with the error.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.items.MovieDetailsStubItem
import rx.Observable

/**
 * The movie, loaded once, with its bookmark mark kept up to date.
 */
class ObserveMovieDetailsStubInteractor(private val movieId: String) : ObservableInteractor<MovieDetailsStubItem, NoParams> {
    override fun interact(params: NoParams): Observable<MovieDetailsStubItem> =
            Api().getMovieDetails(movieId)
                    .map { MovieDetailsStubItem.fromDto(it) }
                    .flatMapObservable { item ->
                        MoviesFavoritesManager.observeFavoriteStatusById(item.info.id)
                                .map { item.copy(favorite = it) }
                                .startWith(item)
                    }
}
