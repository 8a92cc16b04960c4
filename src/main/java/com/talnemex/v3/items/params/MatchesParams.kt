/*
 * Serializable paging parameters for the matches of one competition, starting at offset 0 with 30
 * items by default.
 */
package com.talnemex.v3.items.params

import java.io.Serializable

data class MatchesParams(
        val competitionId: String,
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
