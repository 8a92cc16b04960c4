/*
 * Holds an identifier and a list of ShortSeasonItem entries, matched by id through WithId.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class SeriesDetailsSeasonsItem(
    override val id: String,
    val seasons: List<ShortSeasonItem>
) : WithId
