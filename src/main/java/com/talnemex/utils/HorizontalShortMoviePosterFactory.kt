/*
 * Creates a MovieViewHolder typed to ShortMoviePosterItem for each view, and its item callback
 * sends the item's id to router.showMovieDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MovieViewHolder

/**
 * The poster type argument is the only difference from the preview factory.
 */
internal class HorizontalShortMoviePosterFactory(private val router: Router) : (View) -> MovieViewHolder<ShortMoviePosterItem> {
    override fun invoke(view: View) = MovieViewHolder<ShortMoviePosterItem>(view) { item ->
        router.showMovieDetails(item.id)
    }
}
