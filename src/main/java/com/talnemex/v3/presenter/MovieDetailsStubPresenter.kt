/*
 * Drives the stub variant of a movie details screen for one fixed movie id. After the view
 * attaches, it observes the stub state and hands each item to the view. Bookmark actions forward
 * the id to the shared favorites interactors.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.MovieDetailsStub
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.favorites.AddToFavoritesInteractor
import com.talnemex.v3.interactors.favorites.RemoveFromFavoritesInteractor
import com.talnemex.v3.interactors.movies.ObserveMovieDetailsStubInteractor

class MovieDetailsStubPresenter(
    private val movieId: String
) : MvpPresenter<MovieDetailsStub.View>(), MovieDetailsStub.Presenter {

    private val addToFavorites = AddToFavoritesInteractor(MoviesFavoritesManager)
    private val removeFromFavorites = RemoveFromFavoritesInteractor(MoviesFavoritesManager)
    private val observeState = ObserveMovieDetailsStubInteractor(movieId)


    override fun onViewAttached() {
        super.onViewAttached()

        // The interactor was built with movieId, so only the render callback is passed here.
        observeState { item ->
            view?.renderState(item)
        }
    }

    override fun addToBookmarks() {
        addToFavorites(movieId)
    }

    override fun removeFromBookmarks() {
        removeFromFavorites(movieId)
    }
}
