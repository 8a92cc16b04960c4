/*
 * Binds a news row with a poster, a title and an optional publication date.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.NewsItem
import com.talnemex.widgets.BaseImageView

/**
 * A news article in a list: picture, title and date.
 */
class NewsViewHolder(itemView: View, onClick: (NewsItem) -> Unit) : TypedViewHolder<NewsItem>(itemView, onClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val date: TextView? = itemView.findViewById(R.id.date)

    override fun bind(item: NewsItem) {
        poster.setImageEntity(item.poster)
        title.text = item.title
        // The date view may be absent from the layout. When it is present, a null publishedAt
        // passes null to setTextOrHide; otherwise the date is formatted with the device's medium
        // date format.
        date?.setTextOrHide(item.publishedAt?.let { DateFormat.getMediumDateFormat(itemView.context).format(it) })
    }
}
