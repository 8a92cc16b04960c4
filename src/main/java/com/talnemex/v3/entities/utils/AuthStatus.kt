/*
 * Turns the local user-changed broadcast into timestamp events and derives auth flags from the
 * stored token type on each event.
 */
package com.talnemex.v3.entities.utils

import com.talnemex.utils.BroadcastReceiverImpl

import rx.Observable
import rx.subjects.PublishSubject

object AuthStatus {
    private val subject = PublishSubject.create<Long>()

    init {
        BroadcastReceiverImpl {
            subject.onNext(System.currentTimeMillis())
        }.localBroadcast("on_user_changed_action").activate()
    }

    fun observeUserChanges(): Observable<Long> = subject

    /**
     * startWith emits the current state on subscribe, and distinctUntilChanged passes on only real
     * switches to and from anonymous.
     */
    fun observeNeedAuth(): Observable<Boolean> = observeUserChanges()
            .startWith(System.currentTimeMillis())
            .map { ApiDataPreferences.getTokenType() == TokenType.ANONYMOUS }
            .distinctUntilChanged()

    fun observeAuthorized(): Observable<Boolean> = observeUserChanges()
            .startWith(System.currentTimeMillis())
            .map { ApiDataPreferences.getTokenType() == TokenType.USER }
            .distinctUntilChanged()
}
