/*
 * Binds a match highlight row: a preview image, a title, and a subtitle built from the match title
 * and the match date.
 */
package com.talnemex.v3.viewholders

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.widgets.BaseImageView

/**
 * A highlight video: its picture and title, and the match it comes from.
 */
class HighlightItemViewHolder(itemView: View, onClick: (MatchHighlightItem) -> Unit) : TypedViewHolder<MatchHighlightItem>(itemView, onClick) {
    private val preview: BaseImageView = itemView.findViewById(R.id.preview)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)

    override fun bind(item: MatchHighlightItem) {
        preview.setImageEntity(item.preview)
        title.text = item.title
        // Empty match titles and null dates are dropped before joining, so the subtitle is "title,
        // date", just one of them, or an empty string when both are missing. The date uses the
        // device's medium date format.
        subtitle.setTextOrHide(listOfNotNull(
            item.matchTitle?.takeIf { it.isNotEmpty() },
            item.matchStartAt?.let { DateFormat.getMediumDateFormat(itemView.context).format(it) }
        ).joinToString(", "))
    }
}
