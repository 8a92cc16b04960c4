/*
 * Binds a channel in a list of related channels, wrapped in ItemWithSelection so the one playing
 * can be marked. No click callback goes to TypedViewHolder. Instead, the holder sets its own
 * listener, which unwraps the wrapper and passes the inner OnAirChannelItem to onChannelClick.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ItemWithSelection
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.widgets.BaseImageView

/** A channel with what is on air on it; the one playing is marked. */
class RelatedChannelViewHolder(itemView: View, onChannelClick: (OnAirChannelItem) -> Unit) :
        TypedViewHolder<ItemWithSelection<OnAirChannelItem>>(itemView) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val event: TextView = itemView.findViewById(R.id.event)
    private val selectedBorder: View = itemView.findViewById(R.id.selectedBorder)

    init {
        // Unwraps the bound item at click time; item?.let sends nothing while item is null.
        itemView.setOnClickListener { item?.let { onChannelClick(it.item) } }
    }

    override fun bind(item: ItemWithSelection<OnAirChannelItem>) {
        val channel = item.item.channel
        logo.setImageEntity(channel.icon)
        name.text = channel.name
        event.setTextOrHide(item.item.currentEvent?.name)
        // The border view and the row's selected state both follow the flag and are reset on every
        // bind for recycled rows.
        selectedBorder.setVisible(item.selected)
        itemView.isSelected = item.selected
    }
}
