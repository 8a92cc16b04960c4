/*
 * Leaves all drawing of a full featured product to a FeaturedProductBannerHolder on the same view;
 * this holder only wires taps to onClick.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import com.talnemex.v3.items.FeaturedProductFullItem

/**
 * A featured product shown by its banner.
 */
class FeaturedProductViewHolder(itemView: View, onClick: (FeaturedProductFullItem) -> Unit) : TypedViewHolder<FeaturedProductFullItem>(itemView, onClick) {
    /**
     * Created once per holder and reused on every bind of the recycled view.
     */
    private val banner = FeaturedProductBannerHolder(itemView)

    override fun bind(item: FeaturedProductFullItem) {
        banner.show(item.banner)
    }
}
