/*
 * Wraps the API request for the no-VPAID device list, mapped from its DTO, in an RxSingleCache.
 * get returns that cache's Single.
 */
package com.talnemex.ad

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.NoVpaidDevicesList
import rx.Single

object NoVpaidDevicesListCache {
    private val cache = RxSingleCache<NoVpaidDevicesList> {
        Api().getNoVpaidDevicesList().map { NoVpaidDevicesList.fromDto(it) }
    }

    fun get(): Single<NoVpaidDevicesList> = cache.get()
}
