/*
 * Shows favorite movies as a paged list whose loader is replaced each time the observed favorite
 * ids change. The last ids are kept across view attaches, so receiving an equal list again leaves
 * the loader as it is.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteMoviesIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

class FavoriteMoviesPresenter : ItemsListPresenter() {
    private val observeFavoriteIds = ObserveFavoriteMoviesIdsInteractor()
    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeFavoriteIds.invoke {
            // Comparison is by content and order: identical ids emitted again are skipped, but the
            // same ids reordered count as new.
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateListLoadingInteractors()
            }
        }
    }

    private fun recreateListLoadingInteractors() {
        // Copied into a local so the null check can smart-cast the var property.
        val ids = lastFavoriteIds
        if (ids != null) {
            val params = PaginatedByIdsParams(ids)
            setListItemsStateInteractor(
                ObserveItemsListStateInteractor(
                    GetMoviesByIdsInteractor(),
                    params
                )
            )
        }
    }
}
