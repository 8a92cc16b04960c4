/*
 * Base for the simple list pages. A subclass gives only a title and a presenter. This class sets
 * the title and the back button in onCreate, and builds an ItemsListView from the simple list
 * layout, putting the empty text into its stub label.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

/**
 * A page that lists items chunk by chunk under its [pageTitle], saying [emptyText] when there are none.
 */
abstract class ItemsListPageFragment<P : ItemsListPresenter>(@StringRes private val emptyText: Int) : PageMvpFragment<P, ItemsListView>() {

    override val layoutRes = R.layout.fragment_simple_list

    protected abstract val pageTitle: String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pageTitle is read during onCreate, before any view exists, so a subclass may derive it
        // from arguments but not from views.
        setTitle(pageTitle)
        // The back button shows unless "hide_back" is true; a missing flag or missing arguments
        // leave it shown.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpView(view: View, activity: FragmentActivity) = ItemsListView(
        view.findViewById<RecyclerView>(R.id.grid),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity),
        view.findViewById<TextView>(R.id.emptyStubLabel).apply { setText(emptyText) }
    )
}
