/*
 * Shows favorite channels as a paged list, rebuilding its loader whenever the observed favorite
 * ids change. The last ids survive reattaching, so an equal list does not cause a rebuild.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

class FavoriteChannelsPresenter : ItemsListPresenter() {
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()
    private var lastFavoriteIds: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        observeFavoriteIds.invoke {
            // Lists compare by content and order, so the same ids emitted again are ignored, while
            // a reorder triggers a rebuild.
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateListLoadingInteractors()
            }
        }
    }

    private fun recreateListLoadingInteractors() {
        // A local copy lets the null check smart-cast the mutable property.
        val ids = lastFavoriteIds
        if (ids != null) {
            val params = PaginatedByIdsParams(ids)
            setListItemsStateInteractor(
                ObserveItemsListStateInteractor(
                    GetChannelsByIdsInteractor(),
                    params
                )
            )
        }
    }
}
