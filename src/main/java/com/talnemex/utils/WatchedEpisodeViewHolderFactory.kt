/*
 * Creates a WatchedEpisodeViewHolder whose click callback starts the player directly with the
 * identity of the clicked entry's nested item.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.WatchedEpisodeViewHolder

internal class WatchedEpisodeViewHolderFactory(private val router: Router) : (View) -> WatchedEpisodeViewHolder {
    override fun invoke(parent: View) =
        WatchedEpisodeViewHolder(parent, { router.showPlayer(it.item.identity) })
}
