package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.SearchSuggestionItem
import com.talnemex.widgets.BaseImageView

/**
 * A suggestion under the search box: a clock for an earlier query, a magnifier for a server
 * suggestion, the picture for a top match (with what is on air for a channel).
 */
class SearchSuggestionViewHolder(itemView: View, onClick: (SearchSuggestionItem) -> Unit) :
        TypedViewHolder<SearchSuggestionItem>(itemView, onClick) {
    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val image: BaseImageView = itemView.findViewById(R.id.image)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val info: TextView = itemView.findViewById(R.id.info)

    override fun bind(item: SearchSuggestionItem) {
        name.text = item.name
        val topMatch = item.info as? SearchSuggestionItem.Info.TopMatch
        image.setVisible(topMatch != null)
        icon.setVisible(topMatch == null)
        image.setImageEntity(topMatch?.image)
        icon.setImageResource(if (item.info is SearchSuggestionItem.Info.Local) R.drawable.ic_search_history else R.drawable.ic_search)
        info.setTextOrHide(topMatch?.currentEventTime)
    }
}
