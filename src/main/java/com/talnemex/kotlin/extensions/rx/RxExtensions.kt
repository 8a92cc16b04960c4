/*
 * Rx helpers: errorWhen fails the stream with an IllegalStateException naming the first item the
 * predicate holds for, and each subscribeBy overload subscribes with named lambdas. Every overload
 * defaults onError to logError, so a subscriber that passes no onError still gets its failure
 * logged.
 */
package com.talnemex.kotlin.extensions.rx

import com.talnemex.utils.LogTv
import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription

/**
 * Fails with [IllegalStateException] at the first item the predicate holds for.
 */
fun <T> Observable<T>.errorWhen(predicate: (T) -> Boolean): Observable<T> =
    flatMap { if (predicate(it)) Observable.error(IllegalStateException("Unexpected item: $it")) else Observable.just(it) }

/**
 * The default onError of every subscribeBy overload; it hands the throwable to LogTv.e with the
 * label "Rx".
 */
private val logError: (Throwable) -> Unit = { LogTv.e("Rx", it) }

fun <T> Observable<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onCompleted: () -> Unit = {}, onNext: (T) -> Unit = {}): Subscription =
    subscribe({ onNext(it) }, { onError(it) }, { onCompleted() })

fun <T> Single<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onSuccess: (T) -> Unit = {}): Subscription =
    subscribe({ onSuccess(it) }, { onError(it) })

fun Completable.subscribeBy(onError: (Throwable) -> Unit = logError, onComplete: () -> Unit = {}): Subscription =
    subscribe({ onComplete() }, { onError(it) })
