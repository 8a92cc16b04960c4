/*
 * Creates a WatchedMovieViewHolder for each view, and its callback unwraps the inner item and
 * passes that item's id to router.showMovieDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.WatchedMovieViewHolder

internal class HorizontalWatchedMovieFactory(private val router: Router) : (View) -> WatchedMovieViewHolder {
    override fun invoke(view: View) = WatchedMovieViewHolder(view) { item ->
        router.showMovieDetails(item.item.id)
    }
}
