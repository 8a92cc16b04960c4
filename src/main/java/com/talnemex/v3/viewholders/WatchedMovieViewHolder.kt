/*
 * Binds a partly watched movie into its poster, its name and a progress bar filled from
 * progressPercents. Clicks go to onClick through the base constructor.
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
 * A movie begun and not finished, with how far it was watched.
 */
class WatchedMovieViewHolder(itemView: View, onClick: (WatchedItem.Movie) -> Unit) : TypedViewHolder<WatchedItem.Movie>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val progress: ProgressBar = itemView.findViewById(R.id.progress)

    override fun bind(item: WatchedItem.Movie) {
        // The movie's poster fills the view named preview.
        preview.setImageEntity(item.item.poster)
        name.text = item.item.name
        progress.progress = item.progressPercents
    }
}
