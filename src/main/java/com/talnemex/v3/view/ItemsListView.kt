/*
 * Shows a list of items in a grid RecyclerView and sets its column count and padding from the
 * first item's type. It also switches between a loading indicator, an offline label and an
 * optional empty label. Scrolling near the end calls the presenter so it can load more. Each
 * showState call does the layout, visibility and adapter contents again. The adapter is attached
 * on the first call only.
 */
package com.talnemex.v3.view

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router

class ItemsListView(
    private val list: RecyclerView,
    private val loadingIndicator: View,
    private val offlineLabel: View,
    private val router: Router,
    private val emptyLabel: View? = null,
    private val applyToDiffAdapter: DiffAdapter.() -> Unit = { }
) : MvpView<ItemsList.Presenter>(), ItemsList.View {

    // The caller's applyToDiffAdapter runs on the prepared adapter, so it can change it further
    // before any items are shown.
    private val adapter = DiffAdapterUtils.createVerticalGridAdapter(router).apply { applyToDiffAdapter(this) }
    // Starts with one span; showState changes spanCount once the first item is known.
    private val layoutManager = GridLayoutManager(list.context, 1)

    init {
        with(list) {
            disableDefaultChangeAnimation()
            // Inside with(list), a plain layoutManager means the RecyclerView's property, so the
            // field needs the qualified name.
            layoutManager = this@ItemsListView.layoutManager
            this@ItemsListView.layoutManager.apply {
                setInitialPrefetchItemCount(prefetchCount)
            }
            // presenter is read with a safe call, so nothing is requested while no presenter is
            // attached.
            addOnEndReachedListener { presenter?.onScrollNearToEnd() }
        }
    }

    override fun showState(mayOfflineState: MayOfflineState<ItemsListState<*>>) {
        // Grid layout is chosen by the type of the first item
        mayOfflineState.state.items.firstOrNull()?.let { item ->
            val isList = item is SegmentItem || item::class in singleColumnItemClasses
            // A SegmentItem or single-column item gives one column, a series or movie poster gives
            // the posters_grid_column_count resource, and any other item gives
            // default_grid_column_count.
            val spanCount = when {
                isList -> segmentsInRow
                item::class in posterItemClasses -> list.context.resources.getInteger(R.integer.posters_grid_column_count)
                else -> list.context.resources.getInteger(R.integer.default_grid_column_count)
            }
            // List-style items get zero padding on every side; grids use the
            // default_textview_padding dimension.
            val padding = if (isList) {
                segmentsPadding
            } else
                list.context.resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
            list.setPadding(padding, padding, padding, padding)
            layoutManager.spanCount = spanCount
        }

        val isEmpty = mayOfflineState.state.items.isEmpty()
        // The full-screen indicator shows only while loading with no items yet. For example,
        // loading with 5 items shows no indicator; the list gets a sixth LoadingItem row instead.
        val showLoadingIndicator = mayOfflineState.state.isLoading && isEmpty
        loadingIndicator.setVisible(showLoadingIndicator)
        // The offline and empty labels exclude each other through isOffline, and neither shows
        // while loading with no items.
        offlineLabel.setVisible(mayOfflineState.isOffline && !showLoadingIndicator && isEmpty)
        emptyLabel?.setVisible(!mayOfflineState.isOffline && !showLoadingIndicator && isEmpty)
        adapter.showItems((if (
            mayOfflineState.state.isLoading && mayOfflineState.state.items.isNotEmpty()
        ) mayOfflineState.state.items + LoadingItem else mayOfflineState.state.items))
        // The adapter is set only when it differs, so later states just update the existing
        // adapter.
        if (list.adapter != adapter) list.adapter = adapter
    }

    companion object {
        private val singleColumnItemClasses = setOf(
            FeaturedProductFullItem::class,
            FeaturedProductCompactItem::class,
            NewsItem::class
        )

        private val posterItemClasses = setOf(ShortSeriesPosterItem::class, ShortMoviePosterItem::class)

        private const val segmentsInRow = 1
        private const val segmentsPadding = 0
        private const val prefetchCount = 4
    }
}
