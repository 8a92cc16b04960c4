package com.talnemex.kotlin.extensions.rx

import rx.Single

/**
 * Rx sources built from plain code.
 */
object Rx {
    /**
     * A Single that runs [body] on subscription and emits its result, or fails with what it
     * throws.
     */
    fun <T> single(body: () -> T): Single<T> = Single.fromCallable(body)
}
