package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.watched.GetContinueWatchingPageInteractor
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.view.ItemsListView

/**
 * The movies and episodes the current profile has begun and not finished.
 */
class ContinueWatchingPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {

    override val layoutRes = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.continue_watching))
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter() = ItemsListPresenter().apply {
        setItemsChunkInteractor(GetContinueWatchingPageInteractor(), PaginationParams())
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById<RecyclerView>(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity),
        view.findViewById<TextView>(R.id.emptyStubLabel).apply { setText(R.string.continue_watching_empty) }
    )
}
