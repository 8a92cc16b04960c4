package com.talnemex.v3.fragment

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.presenter.ItemsListPresenter

/**
 * A page of search results, loaded chunk by chunk. Argument "query": what was searched, also the
 * page title (the search widget shows it, see PlayerScreenActivity.onPageResumed).
 */
abstract class SearchResultPageFragment<TItem : Any>(
        private val createInteractor: () -> GetChunkInteractor<PaginatedSearchParams, TItem>
) : ItemsListPageFragment<ItemsListPresenter>(R.string.nothing_found) {

    override val pageTitle: String get() = arguments?.getString("query").orEmpty()

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(createInteractor(), PaginatedSearchParams(pageTitle))
    }
}
