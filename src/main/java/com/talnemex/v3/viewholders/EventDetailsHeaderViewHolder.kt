/*
 * Binds the top of the event details screen from the info inside an EventDetailsHeaderItem:
 * channel logo, name, subtitle, full date with year plus time interval, and a reminder toggle. No
 * click callback is given to TypedViewHolder. Only the reminder button reacts, and it sends the
 * bound info to onReminderClick.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventDetailsHeaderItem
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView

/**
 * The event's name, channel and air time; a coming event has a button to set or delete its
 * reminder.
 */
class EventDetailsHeaderViewHolder(itemView: View, private val onReminderClick: (ProgramEventInfoItem) -> Unit) :
        TypedViewHolder<EventDetailsHeaderItem>(itemView) {
    private val channelLogo: BaseImageView = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val reminder: TextView = itemView.findViewById(R.id.reminder)

    init {
        // Reads the bound item at click time; item?.let sends nothing while item is null.
        reminder.setOnClickListener { item?.let { onReminderClick(it.info) } }
    }

    override fun bind(item: EventDetailsHeaderItem) {
        val info = item.info
        channelLogo.setImageEntity(info.channelLogo)
        name.text = info.name
        // The subtitle wins; the channel name is used only when the subtitle is null, so an empty
        // subtitle string is still passed as it is.
        subtitle.setTextOrHide(info.subtitle ?: info.channelName)
        time.text = UiDateHelper.getFullDateWithYear(info.startAt) + ", " + UiDateHelper.getTimeInterval(info.startAt, info.endAt)
        // Visibility depends only on isFuture, while the label and selected state below depend
        // only on the type being FUTURE_WITH_REMINDER.
        reminder.setVisible(info.isFuture)
        reminder.setText(if (info.type == EventType.FUTURE_WITH_REMINDER) R.string.delete_reminder else R.string.add_reminder)
        reminder.isSelected = info.type == EventType.FUTURE_WITH_REMINDER
    }
}
