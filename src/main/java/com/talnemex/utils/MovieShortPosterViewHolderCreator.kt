/*
 * Creates MovieViewHolder instances typed for ShortMoviePosterItem; their callback sends only the
 * argument's id to router.showMovieDetails through the shared router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

internal class MovieShortPosterViewHolderCreator(private val router: Router) : (View) -> MovieViewHolder<ShortMoviePosterItem> {
    override fun invoke(view: View): MovieViewHolder<ShortMoviePosterItem> = MovieViewHolder(view) {
        router.showMovieDetails(it.id)
    }
}
