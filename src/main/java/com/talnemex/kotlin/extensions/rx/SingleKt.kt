package com.talnemex.kotlin.extensions.rx

import rx.Single

/**
 * Singles built from plain code.
 */
object SingleKt {
    /**
     * A Single that runs [body] on subscription and emits its result, or fails with what it
     * throws.
     */
    fun <T> createBy(body: () -> T): Single<T> = Single.fromCallable(body)
}
