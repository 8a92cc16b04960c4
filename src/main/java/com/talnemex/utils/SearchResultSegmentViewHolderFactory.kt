/*
 * Creates a SegmentViewHolder typed to SearchResultSegmentItem, passing both the router and a
 * click callback that hands the whole clicked item to showSearchResult.
 */
package com.talnemex.utils

import android.view.View

import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

internal class SearchResultSegmentViewHolderFactory(private val router: Router) : (View) -> SegmentViewHolder<SearchResultSegmentItem> {
    override fun invoke(parent: View) =
        SegmentViewHolder<SearchResultSegmentItem>(parent, router) {router.showSearchResult(it)}
}
