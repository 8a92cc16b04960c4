/*
 * Creates SegmentViewHolder instances typed for ContentByProductSegment.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class ProductContentSegmentViewHolderCreator(private val router: Router) : (View) -> SegmentViewHolder<ContentByProductSegment> {
    /**
     * The holder receives the router directly as well; separately, the callback forwards its whole
     * argument to showProductContent.
     */
    override fun invoke(view: View): SegmentViewHolder<ContentByProductSegment> = SegmentViewHolder(view, router) {
        router.showProductContent(it)
    }
}
