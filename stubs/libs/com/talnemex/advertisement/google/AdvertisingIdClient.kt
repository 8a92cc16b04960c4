// Stand-in for Google Play services' advertising id (the ad service, com.google.android.gms:play-services-ads-identifier).
package com.talnemex.advertisement.google

import android.content.Context
import rx.Observable

/**
 * The device's advertising id. The ad service is not part of this build, so there is never an id:
 * it emits null, and the device registers without one.
 */
object AdvertisingIdClient {

    class Info(private val advertisingId: String?) {
        fun getAdvertisingId(): String? = advertisingId
    }

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Observable<Info?> = Observable.just(null)
}
