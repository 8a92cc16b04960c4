/*
 * Shows a channel list narrowed both by a filter from a child FilterPresenter and by the user's
 * favorite channel ids. The filter comes in through the constructor and the child's callback into
 * applyFilter. The ids come from an observation started when the view attaches. Each path stores
 * its value and calls recreateListLoadingInteractors, which gives the ItemsListPresenter child a
 * new GetOnAirChannelsInteractor built from both values.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.favorites.ObserveFavoriteChannelIdsInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.ChannelsParams

class FilterableChannelsListPresenter(
    predefinedFilter: ContentFilters = ContentFilters()
) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {

    private var lastFavoriteIds: List<String>? = null
    private val listPresenter = bindChildTo(ItemsListPresenter()) { it.listView }
    private val observeFavoriteIds = ObserveFavoriteChannelIdsInteractor()
    private var lastFilter: ContentFilters

    init {
        lastFilter = predefinedFilter
        FilterPresenter(ContentType.CHANNELS, predefinedFilter) {
            applyFilter(it)
        }.also {
            bindChildTo(it) { view -> view.filterView }
        }

        applyFilter(predefinedFilter)
    }

    override fun onViewAttached() {
        super.onViewAttached()

        observeFavoriteIds { ids ->
            if (lastFavoriteIds != ids) {
                lastFavoriteIds = ids
                recreateListLoadingInteractors()
            }
        }
    }

    private fun applyFilter(filter: ContentFilters) {
        lastFilter = filter
        recreateListLoadingInteractors()
    }

    // The list is only loaded once the favorite ids are known
    private fun recreateListLoadingInteractors() {
        lastFavoriteIds?.let { ids ->
            listPresenter.setItemsChunkInteractor(
                GetOnAirChannelsInteractor(),
                ChannelsParams(lastFilter, ids)
            )
        }
    }
}
