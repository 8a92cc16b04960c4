/*
 * Binds a live channel row: a picture, an optional logo, the channel name, the current event's
 * name and, when the layout has one, a progress bar for that event computed from the clock at bind
 * time. The bar does not move by itself; it changes only when bind runs again.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.widgets.BaseImageView

/**
 * A channel with its live picture and the event it airs now, with how much of it has passed.
 */
class OnAirChannelViewHolder(itemView: View, onClick: (OnAirChannelItem) -> Unit) : TypedViewHolder<OnAirChannelItem>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val logo: BaseImageView? = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val eventName: TextView = itemView.findViewById(R.id.eventName)
    private val progress: ProgressBar? = itemView.findViewById(R.id.progress)

    override fun bind(item: OnAirChannelItem) {
        val channel = item.channel
        // Falls back to the channel icon when there is no live preview image.
        preview.setImageEntity(channel.preview ?: channel.icon)
        logo?.setImageEntity(channel.icon)
        name.text = channel.name
        val event = item.currentEvent
        // With no current event, a missing schedule shows the no_schedule text, and any other case
        // clears the text to null.
        eventName.text = when {
            event != null -> event.name
            item.scheduleUnavailable -> resources.getString(R.string.no_schedule)
            else -> null
        }
        progress?.let { bar ->
            bar.setVisible(event != null)
            if (event != null) {
                val duration = event.endAt.time - event.startAt.time
                val passed = System.currentTimeMillis() - event.startAt.time
                bar.max = PROGRESS_MAX
                // Elapsed share in percent, e.g. a 60-minute event that started 15 minutes ago
                // gives 15*100/60 = 25. Times before the start or after the end are clamped to
                // 0..100, and a zero or negative duration gives 0 so there is no division by zero.
                bar.progress = if (duration > 0) (passed * PROGRESS_MAX / duration).toInt().coerceIn(0, PROGRESS_MAX) else 0
            }
        }
    }

    companion object {
        /**
         * Scale of the progress bar, so progress reads as a percentage.
         */
        private const val PROGRESS_MAX = 100
    }
}
