/*
 * Fills the shared VodHeaderViews from the series info, then hides their bookmark view.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.v3.items.SeriesDetailsHeaderItem

/** The series' poster, names and facts. Series have no bookmark. */
class SeriesDetailsHeaderViewHolder(itemView: View) : TypedViewHolder<SeriesDetailsHeaderItem>(itemView) {
    private val views = VodHeaderViews(itemView)

    override fun bind(item: SeriesDetailsHeaderItem) {
        views.bind(item.info)
        // This is set on every bind, after the shared binding, so the bookmark is hidden whatever
        // state a reused view was left in.
        views.bookmark.setVisible(false)
    }
}
