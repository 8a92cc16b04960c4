package com.talnemex.advertisement.google

import android.content.Context
import rx.Observable

/**
 * The device's advertising id from Google Play services' ad service. That service is not part of
 * this build (ad services get a plain stand-in), so there is never an id: it emits null, and the
 * device registers without one.
 */
object AdvertisingIdClient {

    class Info(private val advertisingId: String?) {
        fun getAdvertisingId(): String? = advertisingId
    }

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Observable<Info?> = Observable.just(null)
}
