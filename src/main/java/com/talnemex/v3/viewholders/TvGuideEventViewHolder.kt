/*
 * Binds one program event cell in the TV guide: a preview image, the name, a timeline bar built
 * from the start and end times, and a "start - end" time label. Taps are passed to the base class
 * through onItemClick.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setDrawablesResWithColor
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.TimelineProgressBar

class TvGuideEventViewHolder(itemView: View, onItemClick: (ProgramEventItem) -> Unit) : TypedViewHolder<ProgramEventItem>(itemView, onItemClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val progress: TimelineProgressBar = itemView.findViewById(R.id.progress)
    private val ntp: Ntp = Ntp.getInstance(itemView.context)

    override fun bind(item: ProgramEventItem) {
        preview.setImageEntity(item.preview)

        name.text = item.name
        progress.showTimeline(item.startAt.time, item.endAt.time)
        time.text = "${dateFormat.format(item.startAt)} - ${dateFormat.format(item.endAt)}"
        // Only catch-up events request the right-hand catch-up icon; every other event type passes
        // null for that drawable.
        time.setDrawablesResWithColor(right = if (item.type == EventType.CATCHUP) R.drawable.ic_catchup else null)
    }

    companion object {
        /**
         * Built once and shared by all cells; Android's getTimeFormat gives a time-only format
         * that follows the device's 12- or 24-hour setting.
         */
        private val dateFormat: java.text.DateFormat = DateFormat.getTimeFormat(TvApplication.getInstance())
    }
}
