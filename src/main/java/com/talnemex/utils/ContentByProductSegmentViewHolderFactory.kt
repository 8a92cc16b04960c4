/*
 * Creates a SegmentViewHolder typed to ContentByProductSegment, passing both the router itself and
 * a click callback that hands the whole clicked segment to showProductContent.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class ContentByProductSegmentViewHolderFactory(private val router: Router) : (View) -> SegmentViewHolder<ContentByProductSegment> {
    override fun invoke(parent: View) =
        SegmentViewHolder<ContentByProductSegment>(parent, router) {router.showProductContent(it)}
}
