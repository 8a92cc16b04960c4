package com.talnemex.kotlin.extensions.rx

import rx.Completable

/**
 * Runs this Completable once, on the first subscription, and lets it finish even when every
 * subscriber has gone: a payment sent to the server is not cancelled by leaving the screen. Later
 * subscribers get the same outcome.
 */
fun Completable.keepAliveWhenUnsubscribed(): Completable =
        toObservable<Any>().cache().toCompletable()
