package com.talnemex.v3.presenter

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.FilterableList
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.params.VodParams

/**
 * Movies or series, loaded chunk by chunk, that match the filters chosen; a new choice loads the
 * list again from its start.
 */
class FilterableVodListPresenter<T : Any>(
    contentType: ContentType,
    predefinedFilter: ContentFilters,
    private val getItems: GetChunkInteractor<VodParams, T>
) : MvpPresenter<FilterableList.View>(), FilterableList.Presenter {

    private val listPresenter = ItemsListPresenter().bindChildTo { it?.listView }

    init {
        FilterPresenter(contentType, predefinedFilter) { applyFilter(it) }.bindChildTo { it?.filterView }
        applyFilter(predefinedFilter)
    }

    private fun applyFilter(filter: ContentFilters) {
        listPresenter.setItemsChunkInteractor(getItems, VodParams(filter = filter))
    }
}
