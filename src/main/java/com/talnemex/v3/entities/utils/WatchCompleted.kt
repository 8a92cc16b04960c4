/*
 * Relays bare events from sendEvent to current subscribers; late subscribers miss earlier events.
 */
package com.talnemex.v3.entities.utils

import rx.Observable
import rx.subjects.PublishSubject

object WatchCompleted {
    private val subject = PublishSubject.create<Any>()

    fun sendEvent() = subject.onNext(Any())

    fun observe(): Observable<Any> = subject
}
