/*
 * Shows a page's banners in a horizontal RecyclerView that snaps one banner at a time, filled by
 * an inner DiffAdapter of BannerViewHolder. bind shows the items and smoothly scrolls to the
 * item's currentIndex. When scrolling settles, the listener reports the fully visible position
 * through onScrolledTo, unless it equals the bound currentIndex. This keeps the scroll that bind
 * starts from being reported back.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addScrollStateChangeListener
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.navigation.Router

/**
 * The banners of a page, one on screen at a time. It moves to the banner the item names, and
 * tells onScrolledTo where the user has swiped to; a tap opens the banner.
 */
class BannersListViewHolder(
    itemView: View,
    router: Router,
    private val onScrolledTo: ((Int) -> Unit)? = null
) : TypedViewHolder<BannersList>(itemView) {
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    /**
     * Kept as a field so the scroll listener can ask it for the visible position.
     */
    private val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    private val adapter = DiffAdapter().apply {
        register(ShortBannerItem::class, R.layout.item_banner, false, { BannerViewHolder(it) { banner -> router.openBanner(banner) } })
    }

    init {
        list.layoutManager = layoutManager
        list.adapter = adapter
        // Snapping ends each fling on a single banner, so at rest one banner is fully visible.
        PagerSnapHelper().attachToRecyclerView(list)
        list.addScrollStateChangeListener { state ->
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                // Returns NO_POSITION when no banner is fully visible, for example with an empty
                // list.
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                // For example, with currentIndex 2, swiping to banner 3 reports 3, while settling
                // on 2 after bind's scroll reports nothing.
                if (position != RecyclerView.NO_POSITION && position != item?.currentIndex) {
                    onScrolledTo?.invoke(position)
                }
            }
        }
    }

    override fun bind(item: BannersList) {
        adapter.showItems(item.items)
        // An index outside the list, such as -1 or any index into an empty list, leaves the scroll
        // position unchanged.
        if (item.currentIndex in item.items.indices) {
            list.smoothScrollToPosition(item.currentIndex)
        }
    }
}
