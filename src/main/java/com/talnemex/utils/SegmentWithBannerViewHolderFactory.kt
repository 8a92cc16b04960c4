/*
 * Creates a SegmentWithBannerViewHolder that receives the router and a click callback opening
 * collection details for the clicked item.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentWithBannerViewHolder

internal class SegmentWithBannerViewHolderFactory(private val router: Router) : (View) -> SegmentWithBannerViewHolder {
    override fun invoke(parent: View) =
        SegmentWithBannerViewHolder(parent, router) { router.showCollectionDetails(it) }
}
