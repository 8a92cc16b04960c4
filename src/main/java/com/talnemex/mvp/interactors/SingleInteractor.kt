package com.talnemex.mvp.interactors

import rx.Single

/**
 * Interactor whose interact call yields a Single result for given params.
 */
interface SingleInteractor<Result, in Params> : Interactor<Single<Result>, Params>
