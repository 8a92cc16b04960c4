/*
 * Shows a channel's details on a player screen: a vertical list with a header, any products and a
 * footer, above a tabbed pager with one page of program events per day. The constructor wires the
 * list adapter, the pager adapter and the tabs once, and renderContent is then called with each
 * new state. Two fields remember the last day list and channel id, so the pager is rebuilt only
 * when its data changes and jumps to today only when the channel changes.
 */
package com.talnemex.v3.holders

import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.utils.ViewHolderPagerAdapter
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.ChannelDetailsFooterItem
import com.talnemex.v3.items.ChannelDetailsHeaderItem
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EventsByDay
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.viewholders.ChannelDetailsEventItemViewHolder
import com.talnemex.v3.viewholders.ChannelDetailsFooterViewHolder
import com.talnemex.v3.viewholders.ChannelDetailsHeaderViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.widgets.DailyEventsOnTabSelectedListener
import com.talnemex.widgets.ViewPagerTv6

class PlayerChannelDetailsHolder(
        rootView: View,
        addToFavorites: () -> Unit,
        removeFromFavorites: () -> Unit,
        onProductClick: (ProductItem) -> Unit,
        onPayButtonClick: (ProductItem) -> Unit,
        onEventClick: (ProgramEventItem) -> Unit
) {
    private val headerListView: RecyclerView = rootView.findViewById(R.id.headerList)
    private val epgTabsView: TabLayout = rootView.findViewById(R.id.tabs)
    private val epgPagerView: ViewPagerTv6 = rootView.findViewById(R.id.pager)
    private val pagerContainerView: LinearLayout = rootView.findViewById(R.id.pagerContainer)

    /**
     * Each item type is tied to its layout and a factory for its view holder; the header and
     * product holders receive the favorite and product callbacks passed to the constructor.
     */
    private val headerAdapter = DiffAdapter().apply {
        register<ChannelDetailsHeaderItem>(R.layout.item_channel_details_header) {
            ChannelDetailsHeaderViewHolder(it, addToFavorites, removeFromFavorites)
        }
        register<ChannelDetailsFooterItem>(R.layout.item_channel_details_footer) {
            ChannelDetailsFooterViewHolder(it)
        }
        register<ProductItem>(R.layout.item_product_v2) {
            ProductViewHolder(it, onProductClick, onPayButtonClick)
        }
    }

    /**
     * Every page is built from the day layout, takes its tab title from getDayTitle and gets its
     * own EventsViewHolder.
     */
    private val pagerAdapter = ViewHolderPagerAdapter<EventsByDay>(
            R.layout.item_channel_details_events_day,
            { getDayTitle(it.day) },
            { view, position -> EventsViewHolder(view, position, onEventClick) }
    )

    /**
     * Both fields are cleared when content becomes null, so the next channel shown is treated as
     * new and opens on today again.
     */
    private var lastShownEventsByDay: List<EventsByDay>? = null
    private var lastShownChannelId: String? = null

    /**
     * Today's tab gets the fixed string; every other day is formatted from its middleOfTheDay
     * value.
     */
    private fun getDayTitle(day: Day): String =
            if (day.today) epgPagerView.resources.getString(R.string.today)
            else UiDateHelper.getDayOfWeekAndDayOfMonth(day.middleOfTheDay)

    init {
        headerListView.layoutManager = LinearLayoutManager(headerListView.context)
        headerListView.adapter = headerAdapter
        headerListView.disableDefaultChangeAnimation()
        epgPagerView.adapter = pagerAdapter
        epgTabsView.setupWithViewPager(epgPagerView)
        epgTabsView.addOnTabSelectedListener(DailyEventsOnTabSelectedListener())
    }

    fun renderContent(content: PlayerScreen.Content.Channel?, products: List<ProductItem>) {
        if (content == null) {
            headerAdapter.clean()
            pagerAdapter.updateItems(emptyList())
            lastShownEventsByDay = null
            lastShownChannelId = null
        } else {
            // Items appear in this order: header, then the products in their given order, then
            // footer. The header list is refreshed on every call, even when the day list is
            // unchanged.
            headerAdapter.showItems(
                    listOfNotNull<WithId>(
                            ChannelDetailsHeaderItem(content.item),
                            *products.toTypedArray<ProductItem>(),
                            ChannelDetailsFooterItem(content.item.info)))

            // This uses list equality, so a new but equal list skips the pager update and keeps
            // the page the user has open.
            if (lastShownEventsByDay != content.item.eventsByDay) {
                lastShownEventsByDay = content.item.eventsByDay
                pagerAdapter.updateItems(content.item.eventsByDay)
                // Only a different channel resets the page. For days [yesterday, today, tomorrow]
                // the index is 1; with no day marked today it falls back to 0.
                if (lastShownChannelId != content.item.id && content.item.eventsByDay.isNotEmpty()) {
                    val index = content.item.eventsByDay.withIndex()
                            .find { (_, it) -> it.day.today }
                            ?.index
                            ?: 0
                    // Re-attach the adapter and tabs, then open today's page
                    epgPagerView.adapter = pagerAdapter
                    epgTabsView.setupWithViewPager(epgPagerView)
                    epgPagerView.setCurrentItem(index, false)
                    lastShownChannelId = content.item.id
                }
            }
        }

        // Hidden for null content and for a channel with no days.
        pagerContainerView.setVisible(content?.item?.eventsByDay?.isNotEmpty() == true)
    }

    /**
     * Each page owns a separate list and adapter; bind replaces that list's items with the day's
     * events.
     */
    private class EventsViewHolder(
            itemView: View,
            position: Int,
            onEventClick: (ProgramEventItem) -> Unit
    ) : ViewHolderPagerAdapter.ViewHolder<EventsByDay>(itemView, position) {
        private val list: RecyclerView = itemView.findViewById(R.id.list)
        private val adapter = DiffAdapter().apply {
            register<ProgramEventItem>(R.layout.item_channel_details_event) {
                ChannelDetailsEventItemViewHolder(it, onEventClick)
            }
        }

        init {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = adapter
            list.isNestedScrollingEnabled = true
            list.disableDefaultChangeAnimation()
        }

        override fun bind(item: EventsByDay) = adapter.showItems(item.events)
    }
}
