/*
 * Binds a partly watched episode into a preview, the series name, a season-and-number label built
 * with the view's context, and a progress bar. Clicks go to onClick through the base constructor.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.WatchedItem
import com.talnemex.widgets.BaseImageView

/**
 * An episode begun and not finished: its series, season and number, and how far it was watched.
 */
class WatchedEpisodeViewHolder(itemView: View, onClick: (WatchedItem.Episode) -> Unit) : TypedViewHolder<WatchedItem.Episode>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val number: TextView = itemView.findViewById(R.id.number)
    private val progress: ProgressBar = itemView.findViewById(R.id.progress)

    override fun bind(item: WatchedItem.Episode) {
        preview.setImageEntity(item.item.preview)
        name.text = item.item.seriesName
        number.text = item.item.numberLabel(itemView.context)
        // The percent is used as is, which matches a ProgressBar's default maximum of 100.
        progress.progress = item.progressPercents
    }
}
