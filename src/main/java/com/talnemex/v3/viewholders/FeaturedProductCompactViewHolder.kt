/*
 * Binds a compact featured product row: the image comes from the item itself, and the name and
 * description from its nested description object. Taps go to onClick through TypedViewHolder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.widgets.BaseImageView

/**
 * A featured product in a row: picture, name and description.
 */
class FeaturedProductCompactViewHolder(itemView: View, onClick: (FeaturedProductCompactItem) -> Unit) : TypedViewHolder<FeaturedProductCompactItem>(itemView, onClick) {
    private val image: BaseImageView = itemView.findViewById(R.id.image)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val description: TextView = itemView.findViewById(R.id.description)

    override fun bind(item: FeaturedProductCompactItem) {
        image.setImageEntity(item.image)
        // The name is always assigned directly; only the description goes through setTextOrHide.
        name.text = item.description.name
        description.setTextOrHide(item.description.description)
    }
}
