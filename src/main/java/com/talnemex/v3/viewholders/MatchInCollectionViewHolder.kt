/*
 * Binds a match card inside a collection: a banner image, a title made from the two competitors or
 * the match title, and the start date and time in the device's formats.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.widgets.BaseImageView

/**
 * A match in a collection: its picture, the competitors (or its title) and when it starts.
 */
class MatchInCollectionViewHolder(itemView: View, onClick: (MatchInfoItem) -> Unit) : TypedViewHolder<MatchInfoItem>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    override fun bind(item: MatchInfoItem) {
        preview.setImageEntity(item.banner)
        val first = item.firstCompetitor
        val second = item.secondCompetitor
        // Names are used only when both competitors are present, e.g. A and B give "A – B"; if
        // either is null, the item's own title is shown.
        title.text = if (first != null && second != null) "${first.name} – ${second.name}" else item.title
        val context = itemView.context
        // Medium date, then time of day of the same startAt, separated by a space; getTimeFormat
        // follows the device's 12/24-hour setting.
        subtitle.text = "${DateFormat.getMediumDateFormat(context).format(item.startAt)} ${DateFormat.getTimeFormat(context).format(item.startAt)}"
    }
}
