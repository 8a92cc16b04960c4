package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor
import com.talnemex.v3.items.ProgramEventInfoItem

/**
 * SEARCH_ONLINE_EVENTS_LIST: every broadcast found for a query.
 */
class EventsSearchResultFragment : SearchResultPageFragment<ProgramEventInfoItem>(::GetEventsSearchResultInteractor)
