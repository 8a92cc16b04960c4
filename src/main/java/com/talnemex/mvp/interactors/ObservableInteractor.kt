package com.talnemex.mvp.interactors

import rx.Observable

/**
 * Interactor whose interact call yields an Observable of results for params.
 */
interface ObservableInteractor<Result, in Params> : Interactor<Observable<Result>, Params>
