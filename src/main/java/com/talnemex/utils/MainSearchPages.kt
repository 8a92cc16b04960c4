package com.talnemex.utils

import com.talnemex.app.Page

/**
 * The search pages: their title is the query searched.
 */
object MainSearchPages {
    private val pages = setOf(
        Page.SEARCH,
        Page.SEARCH_CHANNELS_LIST,
        Page.SEARCH_MOVIES_LIST,
        Page.SEARCH_SERIALS_LIST,
        Page.SEARCH_ONLINE_EVENTS_LIST
    )

    @JvmStatic
    fun isSearchPage(page: String?) = page in pages
}
