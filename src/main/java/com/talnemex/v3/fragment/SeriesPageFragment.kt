package com.talnemex.v3.fragment

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.v3.interactors.series.GetSeriesInteractor
import com.talnemex.v3.items.ContentType

/** The series page: every series as a poster, with filters. */
class SeriesPageFragment : VodPageFragment(ContentType.SERIES, ::GetSeriesInteractor, AnalyticsManager::showSeriesPage)
