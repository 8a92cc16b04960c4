/*
 * Creates SegmentViewHolder instances typed for SearchResultSegmentItem.
 */
package com.talnemex.utils

import android.view.View
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class SearchResultSegmentViewHolderCreator(private val router: Router) : (View) -> SegmentViewHolder<SearchResultSegmentItem> {
    /**
     * As with product segments, the router goes to the holder directly, and the callback forwards
     * its whole argument to showSearchResult.
     */
    override fun invoke(view: View): SegmentViewHolder<SearchResultSegmentItem> = SegmentViewHolder(view, router) {
        router.showSearchResult(it)
    }
}
