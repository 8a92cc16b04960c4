/*
 * Serializable paging and filter parameters for channels, with a first-ids mode that defaults to
 * on whenever startWithIds is non-empty.
 */
package com.talnemex.v3.items.params

import com.talnemex.v3.items.ContentFilters
import java.io.Serializable

data class ChannelsParams(
        val filter: ContentFilters = ContentFilters(),
        val startWithIds: List<String> = emptyList(),
        val firstIdsMode: Boolean = startWithIds.isNotEmpty(),
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable {
    /**
     * Returns a copy with first-ids mode off and the offset reset to 0, or null when there are no
     * start ids or that mode is already off.
     */
    fun copyWithNextIdsMode(): ChannelsParams? = if (startWithIds.isNotEmpty() && firstIdsMode)
        copy(firstIdsMode = false, offset = 0)
    else null
}
