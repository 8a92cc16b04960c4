/*
 * Creates VodViewHolder instances typed for ShortSeriesPosterItem; their callback sends only the
 * argument's id to router.showSeriesDetails through the shared router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.VodViewHolder

internal class VodSeriesPosterViewHolderCreator(private val router: Router) : (View) -> VodViewHolder<ShortSeriesPosterItem> {
    override fun invoke(view: View): VodViewHolder<ShortSeriesPosterItem> = VodViewHolder(view) {
        router.showSeriesDetails(it.id)
    }
}
