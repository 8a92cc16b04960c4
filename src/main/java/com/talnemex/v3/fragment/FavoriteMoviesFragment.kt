package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.presenter.FavoriteMoviesPresenter
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.view.ItemsListView

/**
 * The movies the current profile has put aside to watch later.
 */
class FavoriteMoviesFragment : PageMvpFragment<FavoriteMoviesPresenter, ItemsListView>() {

    override val layoutRes = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.watch_later))
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter() = FavoriteMoviesPresenter()

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById<RecyclerView>(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity),
        view.findViewById<TextView>(R.id.emptyStubLabel).apply { setText(R.string.favorites_empty) }
    )
}
