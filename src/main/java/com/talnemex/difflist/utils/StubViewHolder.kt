package com.talnemex.difflist.utils

import android.view.View
import com.talnemex.difflist.TypedViewHolder

/**
 * Shows its layout as it is, whatever the item.
 */
class StubViewHolder<T>(itemView: View) : TypedViewHolder<T>(itemView) {
    override fun bind(item: T) {
    }
}
