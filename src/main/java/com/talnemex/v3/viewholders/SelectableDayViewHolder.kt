/*
 * Binds a Day wrapped with its selection flag into a weekday line over a day-of-month line, both
 * taken from the day's middleOfTheDay. The whole wrapper goes to onDayClick through the base
 * constructor.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.ItemWithSelection

/** A day of a calendar strip: day of week over day of month; the chosen one is marked. */
class SelectableDayViewHolder(itemView: View, onDayClick: (ItemWithSelection<Day>) -> Unit) :
        TypedViewHolder<ItemWithSelection<Day>>(itemView, onDayClick) {
    private val dayOfWeek: TextView = itemView.findViewById(R.id.dayOfWeek)
    private val dayOfMonth: TextView = itemView.findViewById(R.id.dayOfMonth)

    override fun bind(item: ItemWithSelection<Day>) {
        val day = item.item
        // For today the label is the today string from resources, while the day of month below
        // still comes from the date.
        dayOfWeek.text = if (day.today) resources.getString(R.string.today) else UiDateHelper.getDayOfWeek(day.middleOfTheDay)
        dayOfMonth.text = UiDateHelper.getDayOfMonth(day.middleOfTheDay)
        itemView.isSelected = item.selected
        dayOfWeek.isSelected = item.selected
        dayOfMonth.isSelected = item.selected
    }
}
