/*
 * Creates OnAirChannelViewHolder instances from views, each with a callback that forwards only its
 * argument's id to router.showChannelDetails.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.OnAirChannelViewHolder

internal class OnAirChannelViewHolderCreator(private val router: Router) : (View) -> OnAirChannelViewHolder {
    override fun invoke(view: View): OnAirChannelViewHolder = OnAirChannelViewHolder(view) {
        router.showChannelDetails(it.id)
    }
}
