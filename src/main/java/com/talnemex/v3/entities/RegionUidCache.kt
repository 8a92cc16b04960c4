package com.talnemex.v3.entities

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import rx.Single

/**
 * The viewer's region, which regional schedules are requested for. Loaded once; a failed load is
 * retried on the next call, and until it succeeds schedules are asked without a region.
 */
object RegionUidCache {
    private val cache = RxSingleCache<String?>(true) {
        Api().getRegionInfo().map<String?> { it.uid }
    }

    fun get(): Single<String?> = cache.get().onErrorReturn { null }
}
