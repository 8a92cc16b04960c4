/*
 * Creates a WatchedEpisodeViewHolder for each view, and its callback passes the wrapped item's
 * identity to the router's player, not a details screen.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.WatchedEpisodeViewHolder

internal class HorizontalWatchedEpisodeFactory(private val router: Router) : (View) -> WatchedEpisodeViewHolder {
    override fun invoke(view: View) = WatchedEpisodeViewHolder(view) { item ->
        router.showPlayer(item.item.identity)
    }
}
