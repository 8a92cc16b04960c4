package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ChannelDetailsFooterItem

/**
 * The channel's description; its name heads it unless the page shows the name elsewhere
 * ([showTitle] false, as in the toolbar of the stub page).
 */
class ChannelDetailsFooterViewHolder(itemView: View, private val showTitle: Boolean = true) :
        TypedViewHolder<ChannelDetailsFooterItem>(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)

    override fun bind(item: ChannelDetailsFooterItem) {
        title.text = item.info.name
        title.setVisible(showTitle)
        description.setTextOrHide(item.info.description)
    }
}
