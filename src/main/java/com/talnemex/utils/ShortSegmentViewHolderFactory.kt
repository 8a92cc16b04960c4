/*
 * Creates a SegmentViewHolder for ShortSegmentItem, passing the router and a click callback that
 * chooses a screen by the item's type rather than by any id.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class ShortSegmentViewHolderFactory(private val router: Router) : (View) -> SegmentViewHolder<ShortSegmentItem> {
    override fun invoke(parent: View) = SegmentViewHolder<ShortSegmentItem>(
        parent,
        router
    ) {
        // Favourite channels, favourite movies and continue watching each open their own screen;
        // any other type falls into the else branch and the click does nothing.
        when(it.type) {
            ShortSegmentItem.Type.FAVORITE_CHANNELS -> router.showFavoriteChannels()
            ShortSegmentItem.Type.FAVORITE_MOVIES -> router.showFavoriteMovies()
            ShortSegmentItem.Type.CONTINUE_WATCHING -> router.showWatchHistory()
            else -> {}
        }
    }
}
