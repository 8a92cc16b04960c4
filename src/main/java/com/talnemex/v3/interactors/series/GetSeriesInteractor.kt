/*
 * Loads one chunk of short series from Api for the given VodParams and turns every series in it
 * into a ShortSeriesPosterItem, keeping the chunk as the result.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.api.Api
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.params.VodParams
import rx.Single

/**
 * A chunk of the series matching the filters, as posters.
 */
class GetSeriesInteractor : GetChunkInteractor<VodParams, ShortSeriesPosterItem> {
    override fun interact(params: VodParams): Single<ItemsChunk<VodParams, ShortSeriesPosterItem>> =
        Api().getShortSeries(params).map { chunk -> chunk.mapItems { ShortSeriesPosterItem.fromDto(it) } }
}
