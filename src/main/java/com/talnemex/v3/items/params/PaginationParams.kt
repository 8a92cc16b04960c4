package com.talnemex.v3.items.params

import java.io.Serializable

/**
 * Pages a plain list, by default starting at offset 0 with 30 per request.
 */
data class PaginationParams(
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
