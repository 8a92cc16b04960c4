/*
 * Creates a MatchInCollectionViewHolder for each view, and its item callback opens the match by
 * passing the item's id to the router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

internal class HorizontalMatchInCollectionFactory(private val router: Router) : (View) -> MatchInCollectionViewHolder {
    override fun invoke(view: View) = MatchInCollectionViewHolder(view) { item ->
        router.showMatch(item.id)
    }
}
