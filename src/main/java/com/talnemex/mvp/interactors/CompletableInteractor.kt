/*
 * Interactor whose interact call yields an RxJava Completable for given params.
 */
package com.talnemex.mvp.interactors

import rx.Completable

interface CompletableInteractor<in Params> : Interactor<Completable, Params>
