/*
 * Creates a VodViewHolder typed to ShortSeriesPreviewItem for each view, and its item callback
 * sends the item's id to router.showSeriesDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

/**
 * The type argument selects the preview item type for the shared VodViewHolder.
 */
internal class HorizontalShortSeriesFactory(private val router: Router) : (View) -> VodViewHolder<ShortSeriesPreviewItem> {
    override fun invoke(view: View) = VodViewHolder<ShortSeriesPreviewItem>(view) { item ->
        router.showSeriesDetails(item.id)
    }
}
