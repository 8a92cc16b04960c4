/*
 * Creates MovieViewHolder instances typed for ShortMoviePreviewItem; like the poster creator,
 * their callback sends only the argument's id to router.showMovieDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

internal class MovieShortPreviewViewHolderCreator(private val router: Router) : (View) -> MovieViewHolder<ShortMoviePreviewItem> {
    override fun invoke(view: View): MovieViewHolder<ShortMoviePreviewItem> = MovieViewHolder(view) {
        router.showMovieDetails(it.id)
    }
}
