/*
 * Shows one episode of a series as a list cell and reports taps on it. bind fills the preview,
 * name, number label and optional marker badge, and shows the overlay and border while the item is
 * selected. It turns watchedPercents into one of three states: 0 shows no watch decoration, 1 to
 * 99 shows the donut progress plus the watched overlay, and 100 shows the completed icon plus the
 * overlay.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bikomobile.donutprogress.DonutProgress
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.widgets.BaseImageView

class SeriesDetailsEpisodeViewHolder(itemView: View, onItemClick: (ShortEpisodeItem) -> Unit) : TypedViewHolder<EpisodeInSeriesItem>(itemView) {
    private val selectedOverlay: View = itemView.findViewById(R.id.selectedOverlay)
    private val selectedBorder: View = itemView.findViewById(R.id.selectedBorder)

    private val previewView: BaseImageView = itemView.findViewById(R.id.preview)
    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val numberView: TextView = itemView.findViewById(R.id.number)
    private val markerView: TextView = itemView.findViewById(R.id.marker)

    private val watchedOverlay: View = itemView.findViewById(R.id.watchedOverlay)
    private val watchProgress: DonutProgress = itemView.findViewById(R.id.watchProgress)
    private val watchCompleted: ImageView = itemView.findViewById(R.id.watchCompleted)

    init {
        // The listener reads item only when tapped, so it reports whatever was bound last; before
        // the first bind item is null and the tap does nothing.
        itemView.setOnClickListener { item?.let { it.episode?.let(onItemClick) } }
    }

    override fun bind(item: EpisodeInSeriesItem) {
        val episode = item.episode

        previewView.setImageEntity(episode.preview)
        nameView.text = episode.name
        numberView.text = episode.numberLabel(itemView.context)

        markerView.setVisible(episode.marker != null)
        markerView.text = episode.marker?.let { resources.getString(it.nameRes) }
        // With no marker the text is set to null and the background falls back to transparent, so
        // a recycled cell does not keep an earlier episode's badge.
        markerView.setBackgroundResource(episode.marker?.backgroundRes ?: R.drawable.transparent)

        selectedOverlay.setVisible(item.selected)
        selectedBorder.setVisible(item.selected)

        watchProgress.progress = item.watchedPercents
        // Only the inclusive range 1..99 shows the donut: 45 shows it, while 0 and 100 hide it.
        watchProgress.setVisible(watchProgressVisibleInterval.contains(item.watchedPercents))
        watchCompleted.setVisible(item.watchedPercents == 100)
        watchedOverlay.setVisible(item.watchedPercents > 0)
    }

    companion object {
        private val watchProgressVisibleInterval = 1..99
    }

}
