package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem

/**
 * One line of a channel's day schedule: start time and name; the event on air stands out and a
 * recorded one carries the catch-up mark.
 */
class ChannelDetailsEventItemViewHolder(itemView: View, onEventClick: (ProgramEventItem) -> Unit) :
        TypedViewHolder<ProgramEventItem>(itemView, onEventClick) {
    private val time: TextView = itemView.findViewById(R.id.time)
    private val name: TextView = itemView.findViewById(R.id.name)

    override fun bind(item: ProgramEventItem) {
        time.text = UiDateHelper.getTime(item.startAt)
        name.text = item.name
        itemView.isSelected = item.type == EventType.CURRENT
        itemView.isEnabled = item.type != EventType.PAST
        name.setDrawablesResWithColor(right = when (item.type) {
            EventType.CATCHUP -> R.drawable.ic_catchup
            EventType.FUTURE_WITH_REMINDER -> R.drawable.ic_reminder
            else -> null
        })
    }
}
