/*
 * Shows an event's details screen as one vertical RecyclerView list driven by a DiffAdapter that
 * maps each item class to a layout and a view holder, with the click callbacks passed into those
 * holders. Setup runs once when the holder is built, and renderContent then replaces the whole
 * list on each call. The list order is fixed: event header, products, upcoming events, catch-ups,
 * then footer. The two section header items are built once from string resources and reused in
 * every render.
 */
package com.talnemex.v3.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.list.listOfFirst
import com.talnemex.kotlin.extensions.view.list.listOfLast
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.EventDetailsFooterItem
import com.talnemex.v3.items.EventDetailsHeaderItem
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.viewholders.EventDetailsEventViewHolder
import com.talnemex.v3.viewholders.EventDetailsFooterViewHolder
import com.talnemex.v3.viewholders.EventDetailsHeaderViewHolder
import com.talnemex.v3.viewholders.HeaderItemViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder

class PlayerEventDetailsHolder(
    rootView: View,
    onProductClick: (ProductItem) -> Unit,
    onPayButtonClick: (ProductItem) -> Unit,
    onEventClick: (ProgramEventItem) -> Unit,
    onReminderClick: (ProgramEventInfoItem) -> Unit
) {
    private val list = rootView.findViewById<RecyclerView>(R.id.list)
    /**
     * Each register call pairs an item class with a layout and a factory that gets the inflated
     * view, so the click callbacks are captured once and stay the same for this holder's lifetime.
     */
    private val adapter = DiffAdapter().apply {
        register(ProductItem::class, R.layout.item_product_v2, { ProductViewHolder(it, onProductClick, onPayButtonClick) })
        register(EventDetailsHeaderItem::class, R.layout.item_catchup_details_header, { EventDetailsHeaderViewHolder(it, onReminderClick) })
        register(EventDetailsFooterItem::class, R.layout.item_catchup_details_footer, { EventDetailsFooterViewHolder(it) })
        register(HeaderItem::class, R.layout.item_header_v5, { HeaderItemViewHolder(it) })
        register(ProgramEventItem::class, R.layout.item_catchip_details_event, { EventDetailsEventViewHolder(it, onEventClick, onReminderClick) })
    }
    private val futureEventsHeader = HeaderItem(rootView.resources.getString(R.string.next_air))
    private val catchupEventsHeader = HeaderItem(rootView.resources.getString(R.string.available_records))

    init {
        // The layout manager and adapter are set here, so renderContent can call showItems
        // straight away after construction.
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    /**
     * Null content clears the list through clean and ignores products. Otherwise every item is
     * rebuilt and passed to showItems in one flat list, with listOfNotNull dropping the null
     * entries for empty sections.
     */
    fun renderContent(content: PlayerScreen.Content.Event?, products: List<ProductItem>) {
        if (content == null) {
            adapter.clean()
        } else {
            // Keeps only future events that start after the shown event's start, then the first
            // futureEventsCount of them.
            val futureEvents = content.item.futureEvents
                    .filter { it.startAt.after(content.item.info.startAt) } listOfFirst futureEventsCount
            // Keeps only catch-ups that end before the shown event's end, then the last
            // catchupsCount of them.
            val availableCatchups = content.item.availableCatchups
                    .filter { it.endAt.before(content.item.info.endAt) } listOfLast catchupsCount
            // Section headers are shown only when their section has items
            adapter.showItems(listOfNotNull(
                    EventDetailsHeaderItem(content.item.info),
                    *products.toTypedArray(),
                    if (futureEvents.isEmpty()) null else futureEventsHeader,
                    *futureEvents.toTypedArray(),
                    if (availableCatchups.isEmpty()) null else catchupEventsHeader,
                    *availableCatchups.toTypedArray(),
                    EventDetailsFooterItem(content.item.info, content.item.program)
            ))
        }
    }

    companion object {
        /**
         * Caps upcoming events at two and catch-ups at three. For example, five qualifying
         * upcoming events and one qualifying catch-up give the next-air header with two events,
         * then the records header with one catch-up.
         */
        private const val futureEventsCount = 2

        private const val catchupsCount = 3
    }
}
