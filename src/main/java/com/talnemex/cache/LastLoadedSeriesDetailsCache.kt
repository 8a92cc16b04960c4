package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.items.SeriesDetailsItem

object LastLoadedSeriesDetailsCache : LastLoadedItemCache<SeriesDetailsItem, String>() {
    override fun load(id: String) = Api().getSeriesDetails(id)
        .map { SeriesDetailsItem.fromDto(it) }

    /**
     * Keeps a series that was loaded another way (by one of its episodes).
     */
    fun put(series: SeriesDetailsItem) = put(series.id, series)
}
