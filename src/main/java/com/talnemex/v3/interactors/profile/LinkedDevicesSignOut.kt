package com.talnemex.v3.interactors.profile

import com.talnemex.api.ApiUser
import com.talnemex.api.util.ListItemsResponse
import com.talnemex.data.UserDeviceData
import com.talnemex.utils.DeviceIdUtils
import rx.Completable
import rx.Observable
import rx.functions.Func1

/**
 * Unlinks this device from the account: the linked device whose device id is this device's.
 */
object LinkedDevicesSignOut : Func1<ListItemsResponse<UserDeviceData>, Completable> {
    override fun call(devices: ListItemsResponse<UserDeviceData>): Completable {
        val thisDeviceId = DeviceIdUtils.getDeviceId()
        return Observable.from(devices.data.orEmpty())
                .filter { it.device?.id == thisDeviceId }
                .concatMap { ApiUser().unlinkDevice(it) }
                .toCompletable()
    }
}
