/*
 * Creates an OnAirChannelViewHolder for each view, and its item callback opens channel details by
 * passing only the item's id to the router.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.OnAirChannelViewHolder

internal class HorizontalOnAirChannelFactory(private val router: Router) : (View) -> OnAirChannelViewHolder {
    override fun invoke(view: View) = OnAirChannelViewHolder(view) { item ->
        router.showChannelDetails(item.id)
    }
}
