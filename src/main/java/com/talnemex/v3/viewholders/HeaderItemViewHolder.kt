/*
 * Binds a section heading by passing the item's text through setTextOrHide into its one text view.
 * It registers no click callback.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.HeaderItem

/** A section title. */
class HeaderItemViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {
    private val text: TextView = itemView.findViewById(R.id.text)

    override fun bind(item: HeaderItem) {
        text.setTextOrHide(item.text)
    }
}
