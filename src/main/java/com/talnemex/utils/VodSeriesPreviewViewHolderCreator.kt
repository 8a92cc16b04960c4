/*
 * Creates VodViewHolder instances typed for ShortSeriesPreviewItem; like the poster creator, their
 * callback sends only the argument's id to router.showSeriesDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

internal class VodSeriesPreviewViewHolderCreator(private val router: Router) : (View) -> VodViewHolder<ShortSeriesPreviewItem> {
    override fun invoke(view: View): VodViewHolder<ShortSeriesPreviewItem> = VodViewHolder(view) {
        router.showSeriesDetails(it.id)
    }
}
