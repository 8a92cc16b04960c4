package com.talnemex.v3.fragment

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.items.ContentType

/** The movies page: every movie as a poster, with filters. */
class MoviesPageFragment : VodPageFragment(ContentType.MOVIES, ::GetMoviesInteractor, AnalyticsManager::showMoviesPage)
