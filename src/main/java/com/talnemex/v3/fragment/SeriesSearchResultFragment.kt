package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem

/**
 * SEARCH_SERIALS_LIST: every series found for a query.
 */
class SeriesSearchResultFragment : SearchResultPageFragment<ShortSeriesPosterItem>(::GetSeriesSearchResultInteractor)
