/*
 * Serializable paging parameters over a given list of ids, defaulting to offset 0 and a page of
 * 30.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class PaginatedByIdsParams(
        val ids: List<String>,
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
