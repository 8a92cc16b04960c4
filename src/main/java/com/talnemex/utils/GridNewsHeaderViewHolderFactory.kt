/*
 * Creates a NewsHeaderViewHolder with the flag false, unlike the segment variant which passes
 * true, and opens collection details for the clicked item.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.NewsHeaderViewHolder

internal class GridNewsHeaderViewHolderFactory(
        private val router: Router
) : (View) -> NewsHeaderViewHolder {

    override fun invoke(parent: View) = NewsHeaderViewHolder(parent, false) {
        router.showCollectionDetails(it)
    }
}
