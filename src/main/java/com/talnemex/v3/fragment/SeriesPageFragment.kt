package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.series.GetSeriesInteractor
import com.talnemex.v3.items.ContentFilters
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FilterableVodListPresenter
import com.talnemex.v3.view.FilterView
import com.talnemex.v3.view.FilterableListView
import com.talnemex.v3.view.ItemsListView

/**
 * The series page: every series as a poster, with filters. A ContentFilters "filter" argument gives the filters to start
 * with.
 */
class SeriesPageFragment : PageMvpFragment<FilterableVodListPresenter<*>, FilterableListView>() {

    override val layoutRes = R.layout.fragment_filterable_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle((arguments?.getSerializable("item") as? PageItem)?.name)
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter(): FilterableVodListPresenter<*> = FilterableVodListPresenter(
        ContentType.SERIES,
        arguments?.getSerializable("filter") as? ContentFilters ?: ContentFilters(),
        GetSeriesInteractor()
    )

    override fun createMvpView(view: View, activity: FragmentActivity): FilterableListView {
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
