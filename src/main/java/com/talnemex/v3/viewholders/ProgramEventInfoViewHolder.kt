/*
 * Binds a program event row: an image, the event name and, where the layout has them, the channel
 * name and the start date and time.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.widgets.BaseImageView

/**
 * A program event: picture, name, channel, and its day and time.
 */
class ProgramEventInfoViewHolder(itemView: View, onClick: (ProgramEventInfoItem) -> Unit) : TypedViewHolder<ProgramEventInfoItem>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val channelName: TextView? = itemView.findViewById(R.id.channelName)
    private val time: TextView? = itemView.findViewById(R.id.time)

    override fun bind(item: ProgramEventInfoItem) {
        // Uses the channel logo when the event has no preview of its own.
        preview.setImageEntity(item.preview ?: item.channelLogo)
        name.text = item.name
        channelName?.setTextOrHide(item.channelName)
        // Shows only the start, as a medium date plus a time in the device's formats; endAt is not
        // used here.
        time?.text = itemView.context.let { context ->
            "${DateFormat.getMediumDateFormat(context).format(item.startAt)} ${DateFormat.getTimeFormat(context).format(item.startAt)}"
        }
    }
}
