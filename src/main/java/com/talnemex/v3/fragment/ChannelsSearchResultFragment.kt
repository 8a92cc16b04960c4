package com.talnemex.v3.fragment

import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor
import com.talnemex.v3.items.ShortChannelItem

/**
 * SEARCH_CHANNELS_LIST: every channel found for a query.
 */
class ChannelsSearchResultFragment : SearchResultPageFragment<ShortChannelItem>(::GetChannelsSearchResultInteractor)
