/*
 * Shows one collection: items, loading and offline states are handled by the ItemsListView exposed
 * as list, and the collection's name goes to onTitle for the screen to show.
 */
package com.talnemex.v3.view

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.CollectionDetails
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AppCompatProgressBar

/**
 * One collection's items as a grid, titled with the collection's name through onTitle.
 */
class CollectionDetailsView(
    list: RecyclerView,
    loadingIndicator: AppCompatProgressBar,
    offlineLabel: TextView,
    router: Router,
    private val onTitle: (String) -> Unit
) : MvpView<CollectionDetails.Presenter>(), CollectionDetails.View {

    override val list = ItemsListView(list, loadingIndicator, offlineLabel, router)

    /**
     * The title goes to the screen that owns this view rather than to a widget here.
     */
    override fun showTitle(title: String) {
        onTitle(title)
    }
}
