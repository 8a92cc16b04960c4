package com.talnemex.utils

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Calls [action] on a background thread every [interval] (first after [initialDelay]) while
 * started. [startOrInvoke] also calls it at once, but not twice within [minInvokeInterval]. All
 * times are in [unit].
 */
class RxHeartbeat(
        private val initialDelay: Int,
        private val interval: Long,
        private val minInvokeInterval: Int,
        private val unit: TimeUnit,
        private val action: () -> Unit
) {
    private var subscription: Subscription? = null
    @Volatile
    private var lastInvokeMs = 0L

    val isRunning: Boolean
        @Synchronized get() = subscription?.isUnsubscribed == false

    @Synchronized
    fun start() {
        if (isRunning || interval <= 0) return
        subscription = Observable.interval(initialDelay.toLong(), interval, unit, Schedulers.io())
                .subscribe({ invoke() }, { LogTv.e(this, it) })
    }

    @Synchronized
    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }

    /** Starts if stopped; if running, calls the action now. */
    fun startOrInvoke() {
        if (!isRunning) {
            start()
        } else if (System.currentTimeMillis() - lastInvokeMs >= unit.toMillis(minInvokeInterval.toLong())) {
            Schedulers.io().createWorker().let { worker ->
                worker.schedule {
                    invoke()
                    worker.unsubscribe()
                }
            }
        }
    }

    private fun invoke() {
        lastInvokeMs = System.currentTimeMillis()
        action()
    }
}
