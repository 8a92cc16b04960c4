/*
 * Base for the movies and series pages. A subclass passes its content type, a factory for its
 * chunk interactor and an analytics callback. The presenter combines the type, the starting
 * filters and a new interactor from the factory. The view joins a list view, built from the inner
 * list layout, with a filter view over the filter container.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.params.VodParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FilterableVodListPresenter
import com.talnemex.v3.view.FilterView
import com.talnemex.v3.view.FilterableListView
import com.talnemex.v3.view.ItemsListView

/**
 * A page of every movie or series as a poster, with filters. A ContentFilters "filter" argument
 * gives the filters to start with; [onShown] reports the page's first showing to analytics.
 */
abstract class VodPageFragment(
        private val contentType: ContentType,
        private val createInteractor: () -> GetChunkInteractor<VodParams, out Any>,
        private val onShown: () -> Unit
) : PageMvpFragment<FilterableVodListPresenter<*>, FilterableListView>() {

    override val layoutRes = R.layout.fragment_filterable_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is the name of the PageItem "item", if any.
        setTitle((arguments?.getSerializable("item") as? PageItem)?.name)
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
        // savedInstanceState is null only on a first creation, so recreating the page, for example
        // on rotation, does not report the showing again.
        if (savedInstanceState == null) onShown()
    }

    /**
     * Without a "filter" argument, or when it is not a ContentFilters, the page starts from a
     * default ContentFilters().
     */
    override fun createMvpPresenter(): FilterableVodListPresenter<*> = FilterableVodListPresenter(
        contentType,
        arguments?.getSerializable("filter") as? ContentFilters ?: ContentFilters(),
        createInteractor()
    )

    override fun createMvpView(view: View, activity: FragmentActivity): FilterableListView {
        // The list's views are looked up inside listLayout, so the ids grid, loadingIndicator,
        // offlineLabel and emptyStubLabel resolve within the list part. Unlike
        // ItemsListPageFragment, no empty text is set on the stub here.
        val listLayout = view.findViewById<View>(R.id.listLayout)
        return FilterableListView(
            ItemsListView(
                listLayout.findViewById<RecyclerView>(R.id.grid),
                listLayout.findViewById(R.id.loadingIndicator),
                listLayout.findViewById(R.id.offlineLabel),
                RouterImpl(activity),
                listLayout.findViewById(R.id.emptyStubLabel)
            ),
            FilterView(view.findViewById(R.id.filterContainer))
        )
    }
}
