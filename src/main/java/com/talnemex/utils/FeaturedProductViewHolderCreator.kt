/*
 * Creates FeaturedProductViewHolder instances from views, each with a callback that passes its
 * argument straight to router.showFeaturedProduct, as the compact creator does.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.FeaturedProductViewHolder

internal class FeaturedProductViewHolderCreator(private val router: Router) : (View) -> FeaturedProductViewHolder {
    override fun invoke(view: View): FeaturedProductViewHolder = FeaturedProductViewHolder(view) {
        router.showFeaturedProduct(it)
    }
}
