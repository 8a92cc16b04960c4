/*
 * Shows a page defined by the server. It pairs a BlocksPagePresenter built from the "item"
 * PageItem with a BlocksPageView over the layout's list, loading indicator and offline label.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.BlocksPagePresenter
import com.talnemex.v3.view.BlocksPageView

/**
 * A page the server defines, shown block after block. Takes the PageItem as "item".
 */
class BlocksPageFragment : PageMvpFragment<BlocksPagePresenter, BlocksPageView>() {

    override val layoutRes = R.layout.fragment_blocks_page

    /**
     * Read from the arguments on every access; a missing or non-PageItem "item" makes the cast
     * throw.
     */
    private val page: PageItem
        get() = arguments?.getSerializable("item") as PageItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(page.name)
        // The back button stays visible unless "hide_back" is true.
        setBackButtonVisible(arguments?.getBoolean("hide_back", false) != true)
    }

    override fun createMvpPresenter() = BlocksPagePresenter(page)

    override fun createMvpView(view: View, activity: FragmentActivity) = BlocksPageView(
        view.findViewById<RecyclerView>(R.id.list),
        view.findViewById(R.id.loadingIndicator),
        view.findViewById(R.id.offlineLabel),
        RouterImpl(activity)
    )
}
