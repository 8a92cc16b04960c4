/*
 * Binds one airing of a program as a row with a date, a time interval and a reminder button. Row
 * taps go to onEventClick through TypedViewHolder. Reminder taps convert the bound event with
 * toInfoItem and go to onReminderClick, so the two callbacks receive different item types.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ProgramEventItem

/**
 * Another airing of the program: its date and time; a coming one has a reminder button.
 */
class EventDetailsEventViewHolder(
        itemView: View,
        onEventClick: (ProgramEventItem) -> Unit,
        private val onReminderClick: (ProgramEventInfoItem) -> Unit
) : TypedViewHolder<ProgramEventItem>(itemView, onEventClick) {
    private val date: TextView = itemView.findViewById(R.id.date)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val reminder: TextView = itemView.findViewById(R.id.reminder)

    init {
        // Set once in init and reads the holder's item at click time; item?.let skips the callback
        // while item is null.
        reminder.setOnClickListener { item?.let { onReminderClick(it.toInfoItem()) } }
    }

    override fun bind(item: ProgramEventItem) {
        date.text = UiDateHelper.getDayOfWeekAndDayOfMonth(item.startAt)
        time.text = UiDateHelper.getTimeInterval(item.startAt, item.endAt)
        reminder.setVisible(item.isFuture)
        // Label and selected state both depend only on FUTURE_WITH_REMINDER, so a future event
        // without a reminder shows the add label on an unselected button.
        reminder.setText(if (item.type == EventType.FUTURE_WITH_REMINDER) R.string.delete_reminder else R.string.add_reminder)
        reminder.isSelected = item.type == EventType.FUTURE_WITH_REMINDER
    }
}
