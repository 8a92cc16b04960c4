/*
 * Binds the channel header and wires the favorite button. The button reads the bound item's
 * three-state favorite flag: null hides the button, and true or false choose the label, the
 * selected state and which callback a tap runs.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ChannelDetailsHeaderItem
import com.talnemex.widgets.BaseImageView

/**
 * The channel's logo and name with the button that adds it to favorites or removes it. The button
 * shows once the favorite mark is known.
 */
class ChannelDetailsHeaderViewHolder(
        itemView: View,
        private val addToFavorites: () -> Unit,
        private val removeFromFavorites: () -> Unit
) : TypedViewHolder<ChannelDetailsHeaderItem>(itemView) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val favorite: TextView = itemView.findViewById(R.id.favorite)

    init {
        favorite.setOnClickListener {
            // Reads the item bound at click time, so a recycled holder acts on its latest item; no
            // item, or an unknown favorite state, does nothing.
            when (item?.favorite) {
                true -> removeFromFavorites()
                false -> addToFavorites()
                null -> Unit
            }
        }
    }

    override fun bind(item: ChannelDetailsHeaderItem) {
        logo.setImageEntity(item.info.logo)
        name.text = item.info.name
        // Hidden while the favorite state is null, so the null branch above is reached only before
        // the first bind.
        favorite.setVisible(item.favorite != null)
        // The label names the action a tap performs: remove when the channel is already a
        // favorite, add otherwise.
        favorite.setText(if (item.favorite == true) R.string.remove_from_favorites else R.string.add_to_favorites)
        favorite.isSelected = item.favorite == true
    }
}
