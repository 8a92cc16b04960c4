/*
 * Creates MatchInCollectionViewHolder instances from views; the callback passes only its
 * argument's id to router.showMatch, not the whole value.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchInCollectionViewHolder

internal class MatchInCollectionViewHolderCreator(private val router: Router) : (View) -> MatchInCollectionViewHolder {
    override fun invoke(view: View): MatchInCollectionViewHolder = MatchInCollectionViewHolder(view) {
        router.showMatch(it.id)
    }
}
