/*
 * Binds a short channel item into a row: the logo always, and the name and favorite mark only when
 * the inflated layout contains those views. Taps go to onClick through TypedViewHolder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.BaseImageView

/**
 * A channel shown by its logo and name, with a mark when it is a favorite.
 */
class ChannelLogoViewHolder(itemView: View, onClick: (ShortChannelItem) -> Unit) : TypedViewHolder<ShortChannelItem>(itemView, onClick) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    /**
     * Nullable because findViewById returns null when this layout lacks the view; the safe calls
     * in bind then skip it.
     */
    private val name: TextView? = itemView.findViewById(R.id.name)
    private val favorite: View? = itemView.findViewById(R.id.favoriteMark)

    override fun bind(item: ShortChannelItem) {
        logo.setImageEntity(item.icon)
        name?.text = item.name
        favorite?.setVisible(item.favorite)
    }
}
