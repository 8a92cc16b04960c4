/*
 * Shows a segment as a title over a horizontal RecyclerView fed by its own DiffAdapter, which is
 * built from the router unless one is passed in. The title and a "more" view share one click
 * listener that calls showAllAction with the current segment. bind turns both on only when an
 * action exists and the segment reports more items.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.navigation.Router

/**
 * A titled row of items that scrolls sideways. When the segment has more than the row shows and
 * there is a showAllAction, a "more" button (and the title) opens everything.
 */
class SegmentViewHolder<T : SegmentItem>(
    itemView: View,
    router: Router,
    private val segmentAdapter: DiffAdapter = DiffAdapterUtils.createHorizontalAdapter(router),
    private val showAllAction: ((T) -> Unit)? = null
) : TypedViewHolder<T>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: View = itemView.findViewById(R.id.more)
    private val list: RecyclerView = itemView.findViewById(R.id.list)

    init {
        list.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        list.disableDefaultChangeAnimation()
        list.adapter = segmentAdapter
        // The listener reads item at click time and does nothing when item is null or no action
        // was given.
        val openAll = View.OnClickListener { item?.let { segment -> showAllAction?.invoke(segment) } }
        more.setOnClickListener(openAll)
        title.setOnClickListener(openAll)
    }

    override fun bind(item: T) {
        title.text = item.name
        // Example: with showAllAction set but hasMoreItems false, "more" is hidden and the title
        // is made not clickable, so taps on the title are ignored even though it holds the
        // listener.
        val canShowAll = showAllAction != null && item.hasMoreItems
        more.setVisible(canShowAll)
        title.isClickable = canShowAll
        segmentAdapter.showItems(item.items)
    }
}
