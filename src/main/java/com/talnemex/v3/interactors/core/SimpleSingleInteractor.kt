/*
 * Turns a function returning a Single into a SingleInteractor; nothing is cached, so each interact
 * call runs the function again.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/**
 * A SingleInteractor made of a function.
 */
class SimpleSingleInteractor<Result, in Params>(
        private val action: (Params) -> Single<Result>
) : SingleInteractor<Result, Params> {
    override fun interact(params: Params): Single<Result> = action(params)
}
