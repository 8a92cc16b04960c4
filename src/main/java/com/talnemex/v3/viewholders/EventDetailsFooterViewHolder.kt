/*
 * Binds the text block under event details, taking it from the event info and falling back to its
 * program.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EventDetailsFooterItem

/**
 * What the event is about: its own description, or the program's.
 */
class EventDetailsFooterViewHolder(itemView: View) : TypedViewHolder<EventDetailsFooterItem>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)

    override fun bind(item: EventDetailsFooterItem) {
        // The program name becomes the title only when it differs from the event name; a null
        // program gives null.
        title.setTextOrHide(item.program?.name?.takeIf { it != item.info.name })
        // A blank event description counts as missing, so "  " falls through to the program's
        // description, which may also be null.
        description.setTextOrHide(item.info.description?.takeIf { it.isNotBlank() } ?: item.program?.description)
    }
}
