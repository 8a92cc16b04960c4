/*
 * Creates a NewsHeaderViewHolder with the flag true, unlike the grid variant which passes false,
 * and opens collection details for the clicked item.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class SegmentNewsHeaderViewHolderFactory(
        private val router: Router
) : (View) -> NewsHeaderViewHolder {

    override fun invoke(parent: View) = NewsHeaderViewHolder(parent, true) {
        router.showCollectionDetails(it)
    }
}
