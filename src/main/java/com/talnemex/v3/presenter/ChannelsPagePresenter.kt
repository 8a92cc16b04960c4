/*
 * Feeds two child list presenters, the channel list and the on-air list, from one ChannelsParams
 * built from the current filter and the favorite channel ids. A child FilterPresenter pushes new
 * filters through applyFilter. The favorites observer, started on view attach, pushes id changes.
 * Both paths rebuild the two list interactors, and nothing loads before the first favorites
 * emission.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ChannelsPage
import com.talnemex.v3.interactors.channels.GetChannelsInteractor
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.ChannelsParams

class ChannelsPagePresenter(
        predefinedFilter: ContentFilters
) : MvpPresenter<ChannelsPage.View>(), ChannelsPage.Presenter {
    /**
     * Stays null until the first favorites emission, and while it is null
     * recreateListLoadingInteractors returns without setting any interactor.
     */
    private var lastFavoriteIds: List<String>? = null

    private val channelsPresenter = bindChildTo(ItemsListPresenter()) { it.channelsList }
    private val currentEpgPresenter = bindChildTo(ItemsListPresenter()) { it.currentEpgList }

    private var lastFilterInternal: ContentFilters = predefinedFilter

    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()

    val lastFilter: ContentFilters
        get() = lastFilterInternal

    init {
        bindChildTo(
                FilterPresenter(ContentType.CHANNELS, predefinedFilter) {
                    applyFilter(it)
                }
        ) { it.filter }

        // Here this only stores the filter: lastFavoriteIds is still null, so no list interactor
        // is set yet.
        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        observeFavoriteIds {
            // List equality compares contents, so an emission of [a, b] after [a, b] leaves both
            // lists untouched.
            if (lastFavoriteIds != it) {
                lastFavoriteIds = it
                recreateListLoadingInteractors()
            }
        }
    }

    private fun applyFilter(filter: ContentFilters) {
        lastFilterInternal = filter
        recreateListLoadingInteractors()
    }

    private fun recreateListLoadingInteractors() {
        val modifiedParams = lastFavoriteIds?.let {
            ChannelsParams(
                    lastFilterInternal,
                    it
            )
        } ?: return
        channelsPresenter.setItemsChunkInteractor(
                interactor = GetChannelsInteractor(),
                firstChunkParams = modifiedParams
        )
        currentEpgPresenter.setItemsChunkInteractor(
                interactor = GetOnAirChannelsInteractor(),
                firstChunkParams = modifiedParams
        )
    }
}
