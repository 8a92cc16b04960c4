/*
 * Creates a VodViewHolder typed to ShortSeriesPosterItem for each view, and its item callback
 * sends the item's id to router.showSeriesDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

/**
 * The poster type argument is the only difference from the series preview factory.
 */
internal class HorizontalShortSeriesPosterFactory(private val router: Router) : (View) -> VodViewHolder<ShortSeriesPosterItem> {
    override fun invoke(view: View) = VodViewHolder<ShortSeriesPosterItem>(view) { item ->
        router.showSeriesDetails(item.id)
    }
}
