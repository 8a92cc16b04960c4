/*
 * Shows one collection as a list page: the presenter gets the collection id and, when present, the
 * already loaded item, and the view gets the list, loading and offline widgets plus a router and a
 * title callback.
 */
package com.talnemex.v3.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.CollectionDetailsPresenter
import com.talnemex.v3.view.CollectionDetailsView
import com.talnemex.widgets.AppCompatProgressBar

class CollectionDetailsFragment : PageMvpFragment<CollectionDetailsPresenter, CollectionDetailsView>() {

    override val layoutRes = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back button shows unless "hide_back" is true; missing arguments count as visible.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter(): CollectionDetailsPresenter {
        val item = arguments?.getSerializable("item") as? ShortCollectionItem
        // The id comes from the item first, then the "id" argument; with neither, it is an empty
        // string and item is null.
        val id = item?.id ?: arguments?.getString("id") ?: ""

        return CollectionDetailsPresenter(id, item)
    }

    override fun createMvpView(view: View, activity: FragmentActivity): CollectionDetailsView {
        val content = view.findViewById<RecyclerView>(R.id.grid)
        val error = view.findViewById<TextView>(R.id.offlineLabel)
        val progress = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)

        return CollectionDetailsView(content, progress, error, RouterImpl(activity), { name ->
            setTitle(name)
            activity.title = name
        })
    }
}
