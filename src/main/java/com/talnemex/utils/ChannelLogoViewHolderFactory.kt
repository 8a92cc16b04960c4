/*
 * Implements (View) -> ChannelLogoViewHolder so it can be passed as a holder constructor, and
 * builds holders whose click callback opens channel details by the clicked item's id through the
 * router.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ChannelLogoViewHolder

internal class ChannelLogoViewHolderFactory(private val router: Router) : (View) -> ChannelLogoViewHolder {
    override fun invoke(parent: View) =
        ChannelLogoViewHolder(parent, { router.showChannelDetails(it.id) })
}
