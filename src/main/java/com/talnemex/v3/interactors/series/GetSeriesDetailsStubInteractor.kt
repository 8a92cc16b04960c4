/*
 * Gives the basic info of a series, taken from the details that LastLoadedSeriesDetailsCache holds
 * under the series id.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.BaseVodInfo
import rx.Single

class GetSeriesDetailsStubInteractor : SingleInteractor<BaseVodInfo, String> {
    override fun interact(params: String): Single<BaseVodInfo> = LastLoadedSeriesDetailsCache[params].map { it.info }
}
