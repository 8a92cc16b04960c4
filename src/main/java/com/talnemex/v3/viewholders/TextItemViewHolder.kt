package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.TextItem

/**
 * A line of text: into the view with id "text", or the row itself when it is a TextView.
 */
class TextItemViewHolder(itemView: View) : TypedViewHolder<TextItem>(itemView) {
    private val textView: TextView? = itemView.findViewById(R.id.text) ?: itemView as? TextView

    override fun bind(item: TextItem) {
        textView?.text = item.text
    }
}
