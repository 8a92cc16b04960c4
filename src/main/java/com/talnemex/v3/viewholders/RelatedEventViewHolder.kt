/*
 * Binds one event from a channel's schedule, wrapped with its selection flag, into a row with a
 * preview image, a name and a day-and-time line. When the event is selected, a border is shown and
 * the row's selected state is set. A tap hands the unwrapped event to the callback given at
 * construction.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView

/** A recorded or airing event of the channel; the one playing is marked. */
class RelatedEventViewHolder(itemView: View, onEventClick: (ProgramEventItem) -> Unit) :
        TypedViewHolder<ItemWithSelection<ProgramEventItem>>(itemView) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val selectedBorder: View = itemView.findViewById(R.id.selectedBorder)

    init {
        // The listener is set once and reads the holder's item at click time, so it follows
        // rebinding. It passes only the inner ProgramEventItem and does nothing while item is
        // null.
        itemView.setOnClickListener { item?.let { onEventClick(it.item) } }
    }

    override fun bind(item: ItemWithSelection<ProgramEventItem>) {
        val event = item.item
        preview.setImageEntity(event.preview)
        name.text = event.name
        // Both parts are built from the same startAt and joined with a comma and a space.
        time.text = UiDateHelper.getDayOfWeekAndDayOfMonth(event.startAt) + ", " + UiDateHelper.getTimeInterval(event.startAt, event.endAt)
        selectedBorder.setVisible(item.selected)
        // The row's own selected state follows the same flag as the border, so state-based styling
        // of the row agrees with it.
        itemView.isSelected = item.selected
    }
}
