package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.ContinueWatchingHeader

/**
 * The heading of the continue-watching list; its text is in the layout.
 */
class ContinueWatchingHeaderViewHolder(itemView: View) : TypedViewHolder<ContinueWatchingHeader>(itemView) {
    override fun bind(item: ContinueWatchingHeader) {
    }
}
