package com.talnemex.v3.items.params

import java.io.Serializable

/**
 * Pages the results of a search query, by default 30 per request.
 */
data class PaginatedSearchParams(
        val query: String,
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
