/*
 * Creates a WatchedMovieViewHolder whose click callback opens movie details for the id of the
 * clicked entry's nested item.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.WatchedMovieViewHolder

internal class WatchedMovieViewHolderFactory(private val router: Router) : (View) -> WatchedMovieViewHolder {
    override fun invoke(parent: View) =
        WatchedMovieViewHolder(parent, { router.showMovieDetails(it.item.id) })
}
