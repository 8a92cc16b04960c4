/*
 * Binds the movie details header through the shared VodHeaderViews and drives the bookmark button
 * from the item's nullable favorite flag.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MovieDetailsHeaderItem

/**
 * The movie's poster, names and facts, and the bookmark button once the bookmark mark is known.
 */
class MovieDetailsHeaderViewHolder(
        itemView: View,
        private val onAddToBookmarks: () -> Unit,
        private val onRemoveFromBookmarks: () -> Unit
) : TypedViewHolder<MovieDetailsHeaderItem>(itemView) {
    private val views = VodHeaderViews(itemView)

    init {
        views.bookmark.setOnClickListener {
            // Routes by the flag bound at click time: true removes, false adds, and null (no flag
            // or no item) does nothing.
            when (item?.favorite) {
                true -> onRemoveFromBookmarks()
                false -> onAddToBookmarks()
                null -> Unit
            }
        }
    }

    override fun bind(item: MovieDetailsHeaderItem) {
        views.bind(item.info)
        // Visibility, label and selected state all come from favorite, and only true counts as
        // bookmarked.
        views.bookmark.setVisible(item.favorite != null)
        views.bookmark.setText(if (item.favorite == true) R.string.remove_from_bookmarks else R.string.add_to_bookmarks)
        views.bookmark.isSelected = item.favorite == true
    }
}
