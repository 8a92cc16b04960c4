/*
 * Creates a BannersListViewHolder for each view and gives it the router itself rather than a
 * single item callback.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannersListViewHolder

internal class SegmentBannersListFactory(private val router: Router) : (View) -> BannersListViewHolder {
    override fun invoke(view: View) = BannersListViewHolder(view, router)
}
