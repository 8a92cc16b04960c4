package com.talnemex.cache

import rx.Single

/**
 * Keeps the last item loaded, so asking again for the same id needs no request.
 */
abstract class LastLoadedItemCache<T, ID> {
    private var lastId: ID? = null
    private var lastItem: T? = null

    abstract fun load(id: ID): Single<T>

    operator fun get(id: ID): Single<T> = synchronized(this) {
        lastItem?.takeIf { lastId == id }?.let { Single.just(it) }
    } ?: load(id).doOnSuccess { put(id, it) }

    /**
     * The last loaded item, or null before the first load.
     */
    fun getCached(): Single<T>? = synchronized(this) { lastItem?.let { Single.just(it) } }

    @Synchronized
    protected fun put(id: ID, item: T) {
        lastId = id
        lastItem = item
    }
}
