/*
 * Binds the movie details footer by handing the item's info to the shared VodFooterViews with the
 * title turned off; onTrailerClicked is passed on to those views.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.items.MovieDetailsFooterItem
import com.talnemex.v3.items.TrailerItem

class MovieDetailsFooterViewHolder(itemView: View, onTrailerClicked: (TrailerItem) -> Unit) :
        TypedViewHolder<MovieDetailsFooterItem>(itemView) {
    private val views = VodFooterViews(itemView, onTrailerClicked)

    override fun bind(item: MovieDetailsFooterItem) {
        views.bind(item.info, showTitle = false)
    }
}
