package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.SeriesDetailsFooterItem
import com.talnemex.v3.items.TrailerItem

/**
 * The series' description, people and trailer; its name heads it unless [showTitle] is false.
 */
class SeriesDetailsFooterViewHolder(
        itemView: View,
        onTrailerClick: (TrailerItem) -> Unit,
        private val showTitle: Boolean = true
) : TypedViewHolder<SeriesDetailsFooterItem>(itemView) {
    private val views = VodFooterViews(itemView, onTrailerClick)

    override fun bind(item: SeriesDetailsFooterItem) {
        views.bind(item.info, showTitle)
    }
}
