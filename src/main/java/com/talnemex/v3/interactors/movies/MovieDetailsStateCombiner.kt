/*
 * Builds a MovieDetails.State for one fixed movie from an availability state and a favorite flag,
 * copying the movie with the flag passed as copy's first argument.
 */
package com.talnemex.v3.interactors.movies

import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState
import rx.functions.Func2

internal class MovieDetailsStateCombiner(
        private val movie: MovieDetailsItem
) : Func2<WatchAvailabilityState, Boolean?, MovieDetails.State> {

    override fun call(availability: WatchAvailabilityState, isFavorite: Boolean?): MovieDetails.State {
        val withFavorite = movie.copy(isFavorite)
        return MovieDetails.State(withFavorite, availability)
    }
}
