/*
 * Builds a TV guide page from a filter child presenter and a guide child presenter. The channel
 * source given to the guide is rebuilt whenever the filters or the favorite channel ids change.
 * Favorite ids are only observed once a view attaches, and no source is built before the first ids
 * arrive, so filter changes made earlier have no effect. Each rebuilt source asks for channels
 * with the current filters and the favorites placed first.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contracts.TvGuidePage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class TvGuidePagePresenter(
    predefinedFilters: ContentFilters
) : MvpPresenter<TvGuidePage.View>(), TvGuidePage.Presenter {

    private val tvGuidePresenter = bindChildTo(TvGuidePresenter()) { it.tvGuideView }
    /**
     * Null until the first favorites emission; recreateChannelsInteractor uses it as its gate.
     */
    private var lastFavoriteIds: List<String>? = null

    private val observeFavoriteIds =
        ObserveFavoriteChannelIdsInteractor()

    val filterPresenter = bindChildTo(
        FilterPresenter(
            contentType = ContentType.CHANNELS,
            predefinedFilters = predefinedFilters,
            onFiltersChanged = { recreateChannelsInteractor() }
        )
    ) { it.filterView }

    override fun onViewAttached() {
        super.onViewAttached()
        observeFavoriteIds { favoriteIds ->
            if (lastFavoriteIds != favoriteIds) {
                lastFavoriteIds = favoriteIds
                recreateChannelsInteractor()
            }
        }
    }

    private fun recreateChannelsInteractor() {
        // Copied to a local so that the null check smart-casts, which a mutable property does not
        // allow.
        val lastFavoriteIds = lastFavoriteIds
        if (lastFavoriteIds != null) {
            tvGuidePresenter.setChannelsInteractor(
                ObserveItemsListStateWithContentUpdatesInteractor(
                    ObserveItemsListStateInteractor(
                        interactor = GetChannelsInteractor(),
                        params = ChannelsParams(
                            filter = filterPresenter.lastFilters,
                            startWithIds = lastFavoriteIds
                        )
                    )
                )
            )
        }
    }
}
