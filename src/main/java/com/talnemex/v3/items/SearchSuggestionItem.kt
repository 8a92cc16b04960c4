package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A line under the search box: a query typed before ([Info.Local]), one the server suggests
 * ([Info.Server]) or a content that matches the query best ([Info.TopMatch]). [query] is the text
 * it was found for.
 */
data class SearchSuggestionItem(
        override val id: String,
        val name: String,
        val query: String,
        val info: Info
) : WithId {

    sealed class Info {
        object Local : Info()
        object Server : Info()
        data class TopMatch(
                val id: String,
                val type: ContentType,
                val image: Image?,
                /** For a channel: the start time and name of what is on air now. */
                val currentEventTime: String?
        ) : Info()
    }
}
