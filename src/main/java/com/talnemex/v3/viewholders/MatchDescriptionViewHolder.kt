/*
 * Puts a match description's text into a single text view; the holder has no click handling.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MatchDescriptionItem

class MatchDescriptionViewHolder(itemView: View) : TypedViewHolder<MatchDescriptionItem>(itemView) {
    private val text: TextView = itemView.findViewById(R.id.text)

    override fun bind(item: MatchDescriptionItem) {
        text.text = item.text
    }
}
