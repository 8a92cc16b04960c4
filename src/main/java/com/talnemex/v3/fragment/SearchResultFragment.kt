package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetSearchResultInteractor
import com.talnemex.v3.items.SearchResultSegmentItem

/**
 * SEARCH: what was found for a query, one row per kind of content.
 */
class SearchResultFragment : SearchResultPageFragment<SearchResultSegmentItem>(::GetSearchResultInteractor)
