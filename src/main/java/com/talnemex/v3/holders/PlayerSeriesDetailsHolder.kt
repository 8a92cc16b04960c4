/*
 * Renders series details on the player screen. A vertical list shows a header, the product offers
 * and a footer. Below it, season tabs are bound to a pager, and each pager page shows that
 * season's episodes in a two-column grid. Click callbacks passed to the constructor go to the view
 * holders that fire them. renderContent is the only entry point, and it remembers the last shown
 * series id so the season selection resets only when a different series arrives.
 */
package com.talnemex.v3.holders

import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SeriesDetailsFooterItem
import com.talnemex.v3.items.SeriesDetailsHeaderItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.v3.items.ShortSeasonItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.v3.viewholders.SeriesDetailsEpisodeViewHolder
import com.talnemex.v3.viewholders.SeriesDetailsFooterViewHolder
import com.talnemex.v3.viewholders.SeriesDetailsHeaderViewHolder
import com.talnemex.widgets.ViewPagerTv6

class PlayerSeriesDetailsHolder(
    rootView: View,
    onProductClick: (ProductItem) -> Unit,
    onPayButtonClick: (ProductItem) -> Unit,
    onEpisodeClick: (ShortEpisodeItem) -> Unit,
    onTrailerClick: (TrailerItem) -> Unit
) {
    private val headerListView: RecyclerView = rootView.findViewById(R.id.headerList)
    private val seasonsTabsView = rootView.findViewById<TabLayout>(R.id.tabs)
    private val seasonsPagerView = rootView.findViewById<ViewPagerTv6>(R.id.pager)

    /**
     * Holds the id of the series whose seasons were last attached to the pager. It is null before
     * the first render and after a null render, so the next non-null content always counts as a
     * new series.
     */
    private var lastShownSeriesId: String? = null

    private val headerAdapter = DiffAdapter().apply {
        register<SeriesDetailsHeaderItem>(R.layout.item_vod_details_header) { SeriesDetailsHeaderViewHolder(it) }
        register<SeriesDetailsFooterItem>(R.layout.item_series_details_footer) {
            SeriesDetailsFooterViewHolder(it, onTrailerClick)
        }
        register<ProductItem>(R.layout.item_product_v2) { ProductViewHolder(it, onProductClick, onPayButtonClick) }
    }

    /**
     * Each page is titled with its season number through the season_number string resource. Each
     * page gets a SeasonViewHolder built with its position.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<ShortSeasonItem>(
        R.layout.item_series_details_season_episodes,
        { rootView.context.getString(R.string.season_number, it.number.toString()) },
        { view, position -> SeasonViewHolder(view, position, onEpisodeClick) }
    )

    init {
        headerListView.layoutManager = LinearLayoutManager(rootView.context)
        headerListView.adapter = headerAdapter
        seasonsTabsView.setupWithViewPager(seasonsPagerView)
        seasonsPagerView.adapter = pagerAdapter
    }

    /**
     * A null content empties both the header list and the pager. Otherwise the header list and
     * pager items are refreshed on every call, but the pager is re-attached and moved only when
     * the series id differs from lastShownSeriesId.
     */
    fun renderContent(content: PlayerScreen.Content.Series?, products: List<ProductItem>) {
        with(content) {
            if (this == null) {
                headerAdapter.clean()
                pagerAdapter.updateItems(emptyList())
                lastShownSeriesId = null
            } else {
                // The order is the header, then the products in the order given, then the footer.
                // An empty products list leaves just the header and footer.
                headerAdapter.showItems(
                    listOfNotNull<WithId>(
                        SeriesDetailsHeaderItem(item.info),
                        *products.toTypedArray(),
                        SeriesDetailsFooterItem(item.info)
                    )
                )
                pagerAdapter.updateItems(item.seasons)
                // Updates for the same series skip this block, so the season page currently shown
                // is left where it is while its data refreshes.
                if (lastShownSeriesId != item.id) {
                    // Open the season that contains the selected episode, or the first one
                    val selectedSeasonIndex = item.seasons.mapIndexed { index, season ->
                        index to season.episodes.any { it.selected }
                    }.firstOrNull { (_, hasSelectedEpisode) -> hasSelectedEpisode }?.first ?: 0
                    // For example, if only the second season has a selected episode, the index is
                    // 1; if no season has one, it is 0. Reassigning the adapter and re-linking the
                    // tabs rebuilds the pages and tab titles for the new series, then the pager
                    // jumps to that season without animation.
                    seasonsPagerView.adapter = pagerAdapter
                    seasonsTabsView.setupWithViewPager(seasonsPagerView)
                    seasonsPagerView.setCurrentItem(selectedSeasonIndex, false)
                    lastShownSeriesId = item.id
                }
            }
        }
    }

    private class SeasonViewHolder(
        itemView: View,
        position: Int,
        onEpisodeClick: (ShortEpisodeItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<ShortSeasonItem>(itemView, position) {
        private val list: RecyclerView = itemView.findViewById(R.id.list)
        private val adapter = DiffAdapter().apply {
            register<EpisodeInSeriesItem>(R.layout.item_series_details_episode) { SeriesDetailsEpisodeViewHolder(it, onEpisodeClick) }
        }

        init {
            // Lays out the episodes two per row.
            list.layoutManager = GridLayoutManager(itemView.context, 2)
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        /**
         * Each call replaces the grid's contents with this season's episodes through the diff
         * adapter.
         */
        override fun bind(item: ShortSeasonItem) {
            adapter.showItems(item.episodes)
        }
    }
}
