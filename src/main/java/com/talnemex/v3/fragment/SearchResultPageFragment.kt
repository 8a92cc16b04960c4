package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.params.PaginatedSearchParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

/**
 * A page of search results, loaded chunk by chunk. Argument "query": what was searched, also the
 * page title (the search widget shows it, see PlayerScreenActivity.onPageResumed).
 */
abstract class SearchResultPageFragment<TItem : Any>(
        private val createInteractor: () -> GetChunkInteractor<PaginatedSearchParams, TItem>
) : PageMvpFragment<ItemsListPresenter, ItemsListView>() {

    override val layoutRes = R.layout.fragment_simple_list

    private val query: String get() = arguments?.getString("query").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(query)
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(createInteractor(), PaginatedSearchParams(query))
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
            view.findViewById<RecyclerView>(R.id.grid),
            view.findViewById(R.id.loadingIndicator),
            view.findViewById(R.id.offlineLabel),
            RouterImpl(activity),
            view.findViewById<TextView>(R.id.emptyStubLabel).apply { setText(R.string.nothing_found) }
    )
}
