/*
 * Holds the current content filters for one content type and shows them alongside filter options
 * fetched through a caching interactor. Changed filters are reported to the owner and redrawn; the
 * view gets nothing until options have loaded.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.Filter
import com.talnemex.v3.interactors.filters.GetFilterOptionsInteractor
import com.talnemex.v3.interactors.offline.GetAndCacheDataWhenOnlineInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.FilterOptions

class FilterPresenter(
    contentType: ContentType,
    predefinedFilters: ContentFilters,
    private val onFiltersChanged: (ContentFilters) -> Unit
) : MvpPresenter<Filter.View>(), Filter.Presenter {
    private val optionsCache = GetAndCacheDataWhenOnlineInteractor(
        GetFilterOptionsInteractor(contentType)
    )

    private var filters = predefinedFilters

    private var lastOptions: FilterOptions? = null

    val lastFilters get() = filters

    override fun onViewAttached() {
        super.onViewAttached()

        optionsCache.invoke {
            lastOptions = it
            showOptions()
        }
    }

    override fun applyFilters(filters: ContentFilters) {
        // Equal filters are ignored, so the callback fires only on a real change.
        if (this.filters != filters) {
            this.filters = filters
            onFiltersChanged(filters)
            showOptions()
        }
    }

    private fun showOptions() {
        // If filters change before options load, the callback still fires and the new filters
        // appear once options arrive.
        val options = lastOptions ?: return
        view?.showState(Filter.State(options, filters))
    }
}
