/*
 * Fills a competition broadcast row from a ProgramEventItem: two images, the event name, the
 * channel name and one combined day-and-time line. bind also marks the whole row selected for the
 * event that is on air, so the layout's selected state can set that row apart.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.utils.UiDateHelper
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView

/** A broadcast of a competition: picture, name, channel, day and time; the one on air stands out. */
class CompetitionCalendarEventViewHolder(itemView: View, onEventClick: (ProgramEventItem) -> Unit) :
        TypedViewHolder<ProgramEventItem>(itemView, onEventClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val channelLogo: BaseImageView = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val channelName: TextView = itemView.findViewById(R.id.channelName)
    private val time: TextView = itemView.findViewById(R.id.time)

    override fun bind(item: ProgramEventItem) {
        preview.setImageEntity(item.preview)
        channelLogo.setImageEntity(item.channelLogo)
        name.text = item.name
        channelName.setTextOrHide(item.channelName)
        // Both parts come from UiDateHelper and are joined with ", "; the interval is built from
        // startAt and endAt.
        time.text = UiDateHelper.getDayOfWeekAndDayOfMonth(item.startAt) + ", " + UiDateHelper.getTimeInterval(item.startAt, item.endAt)
        // Set on every bind, so a recycled row does not keep the mark of a previous item.
        itemView.isSelected = item.type == EventType.CURRENT
    }
}
