/*
 * Creates FeaturedProductCompactViewHolder instances from views, each with a callback that
 * forwards its argument unchanged to router.showFeaturedProduct; every call builds a new holder.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.FeaturedProductCompactViewHolder

internal class FeaturedProductCompactViewHolderCreator(private val router: Router) : (View) -> FeaturedProductCompactViewHolder {
    override fun invoke(view: View): FeaturedProductCompactViewHolder = FeaturedProductCompactViewHolder(view) {
        router.showFeaturedProduct(it)
    }
}
