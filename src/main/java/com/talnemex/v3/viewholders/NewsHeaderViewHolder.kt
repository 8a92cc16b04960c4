package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.ShortCollectionItem

/**
 * The title of a news collection above its first news. With showMore, a "more" label tells that
 * the collection holds more news; a tap opens the collection.
 */
class NewsHeaderViewHolder(
    itemView: View,
    private val showMore: Boolean,
    onClick: (ShortCollectionItem) -> Unit
) : TypedViewHolder<NewsHeader>(itemView, { header: NewsHeader -> onClick(header.collection) }) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: View = itemView.findViewById(R.id.more)

    override fun bind(item: NewsHeader) {
        title.text = item.collection.name
        more.setVisible(showMore && item.hasMore)
    }
}
