package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters
import java.io.Serializable

/**
 * Pages movies or series matching the filters, by default 30 per request.
 */
data class VodParams(
        val filter: ContentFilters = ContentFilters(),
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
