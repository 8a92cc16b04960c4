/*
 * Creates a MovieViewHolder typed to ShortMoviePreviewItem for each view, and its item callback
 * sends the item's id to router.showMovieDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

/**
 * The explicit type argument fixes which item type the shared MovieViewHolder binds.
 */
internal class HorizontalShortMovieFactory(private val router: Router) : (View) -> MovieViewHolder<ShortMoviePreviewItem> {
    override fun invoke(view: View) = MovieViewHolder<ShortMoviePreviewItem>(view) { item ->
        router.showMovieDetails(item.id)
    }
}
