/*
 * Keeps the connection-dropped flag in a BehaviorSubject, refreshed on the drop and stabilize
 * broadcasts.
 */
package com.talnemex.v3.entities.utils

import com.talnemex.utils.BroadcastReceiverImpl
import com.talnemex.utils.OfflineHelper

import rx.Observable
import rx.subjects.BehaviorSubject

object OfflineUtil {
    private val subject: BehaviorSubject<Boolean>

    init {
        val helper = OfflineHelper.getInstance()
        // Seeded with the current state, so new subscribers get a value at once.
        subject = BehaviorSubject.create(helper.isConnectionDropped)

        BroadcastReceiverImpl {
            // Both broadcasts re-read the helper, and equal consecutive values are not filtered.
            subject.onNext(OfflineHelper.getInstance().isConnectionDropped)
        }.localBroadcast("on_connection_dropped", "on_connection_stabilized").activate()
    }

    fun observeOffline(): Observable<Boolean> = subject
}
