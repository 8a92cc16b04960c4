/*
 * Presents one movie's details screen. After the view attaches, it subscribes to the movie's
 * state, caches each state it receives and passes it to the view for rendering. Bookmark actions
 * pass the movie id to the favorites interactors. The play action reads the cached state to decide
 * whether a child PIN validator runs before the view opens the player.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

class MovieDetailsPresenter(
    private val movieId: String
) : MvpPresenter<MovieDetails.View>(), MovieDetails.Presenter {

    /**
     * This child presenter is bound to the view's pinCodeValidatorView and is used only by play().
     */
    private val pinCodeValidatorPresenter = bindChildTo(PinCodeValidatorPresenter()) { it.pinCodeValidatorView }
    private val addToBookmarks = AddToFavoritesInteractor(MoviesFavoritesManager)
    private val removeFromBookmarks = RemoveFromFavoritesInteractor(MoviesFavoritesManager)
    private val observeState = ObserveMovieDetailsStateInteractor()
    /**
     * This stays null until the first state arrives, and play() treats null as needing no PIN.
     */
    private var lastState: MovieDetails.State? = null

    override fun onViewAttached() {
        super.onViewAttached()

        observeState(movieId) { state ->
            lastState = state
            view?.renderState(state)
        }
    }

    override fun addToBookmarks() {
        addToBookmarks.invoke(movieId)
    }

    override fun removeFromBookmarks() {
        removeFromBookmarks.invoke(movieId)
    }

    override fun play() {
        // PIN check is only needed when the last known state says so
        val withPin = (lastState?.availability as? WatchAvailabilityState.ReadyToWatch)?.pinRequired ?: false

        // A null state, or any availability other than ReadyToWatch, gives false, so playback goes
        // straight to the player.
        if (withPin)
            // Navigation is deferred into the validator's callback instead of happening here.
            pinCodeValidatorPresenter.validatePin { view?.goToPlayer(ContentIdentity.movie(movieId)) }
        else
            view?.goToPlayer(ContentIdentity.movie(movieId))
    }

}
