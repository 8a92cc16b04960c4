package com.talnemex.utils

import rx.Observable
import rx.Single

/**
 * Loads a value once and gives it to every later get(); callers that come while it loads share
 * the one load. A failed load is kept and replayed too, unless invalidateOnError is set: then the
 * next get() loads again.
 */
class RxSingleCache<T>(
    private val invalidateOnError: Boolean = false,
    private val getSingle: () -> Single<T>
) {
    private var cached: Observable<T>? = null

    @Synchronized
    fun get(): Single<T> {
        val current = cached ?: getSingle().toObservable().cacheWithInitialCapacity(1).also { cached = it }
        return current
            .doOnError { if (invalidateOnError) invalidate(current) }
            .toSingle()
    }

    /**
     * Forgets the value, so the next get() loads again.
     */
    @Synchronized
    fun reset() {
        cached = null
    }

    @Synchronized
    private fun invalidate(failed: Observable<T>) {
        if (cached === failed) cached = null
    }
}
