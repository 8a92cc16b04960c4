/*
 * Serializable paging parameters for the collections on one page, identified by pageId, with a
 * default page size of 10.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class CollectionsParams(
        val pageId: String,
        val offset: Int = 0,
        val limit: Int = 10
) : Serializable
