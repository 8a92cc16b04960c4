package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor
import com.talnemex.v3.items.ShortMoviePosterItem

/**
 * SEARCH_MOVIES_LIST: every movie found for a query.
 */
class MoviesSearchResultFragment : SearchResultPageFragment<ShortMoviePosterItem>(::GetMoviesSearchResultInteractor)
