/*
 * Creates HighlightItemViewHolder instances from views, each with a callback that hands its
 * argument unchanged to router.showHighlight on the shared router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.HighlightItemViewHolder

internal class HighlightItemViewHolderCreator(private val router: Router) : (View) -> HighlightItemViewHolder {
    override fun invoke(view: View): HighlightItemViewHolder = HighlightItemViewHolder(view) {
        router.showHighlight(it)
    }
}
