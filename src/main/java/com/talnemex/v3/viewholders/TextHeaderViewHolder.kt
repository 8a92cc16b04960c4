package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.lib.R
import com.talnemex.v3.items.HeaderItem

/**
 * A header row: its text goes into the view with id "text", or into the row itself when the row
 * is a TextView.
 */
class TextHeaderViewHolder(itemView: View) : TypedViewHolder<HeaderItem>(itemView) {
    private val textView: TextView? = itemView.findViewById(R.id.text) ?: itemView as? TextView

    override fun bind(item: HeaderItem) {
        textView?.text = item.text
    }
}
