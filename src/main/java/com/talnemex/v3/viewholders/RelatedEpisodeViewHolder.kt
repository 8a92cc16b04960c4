/*
 * Binds an episode in the related-episodes list: a preview, a name, a number label and a selection
 * border. The bound item is an ItemWithSelection of EpisodeInSeriesItem, but the holder's own
 * click listener hands only the inner ShortEpisodeItem to onEpisodeClick.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.ShortEpisodeItem
import com.talnemex.widgets.BaseImageView

/** An episode of the series being watched; the one playing is marked. */
class RelatedEpisodeViewHolder(itemView: View, onEpisodeClick: (ShortEpisodeItem) -> Unit) :
        TypedViewHolder<ItemWithSelection<EpisodeInSeriesItem>>(itemView) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val number: TextView = itemView.findViewById(R.id.number)
    private val selectedBorder: View = itemView.findViewById(R.id.selectedBorder)

    init {
        // Reads the bound item when clicked and skips the callback while item is null.
        itemView.setOnClickListener { item?.let { onEpisodeClick(it.item.episode) } }
    }

    override fun bind(item: ItemWithSelection<EpisodeInSeriesItem>) {
        val episode = item.item.episode
        preview.setImageEntity(episode.preview)
        name.text = episode.name
        // The label text comes from the episode itself, given the item view's context.
        number.text = episode.numberLabel(itemView.context)
        selectedBorder.setVisible(item.selected)
        // Selection is written on every bind, so a recycled row drops the mark of the previous
        // episode.
        itemView.isSelected = item.selected
    }
}
