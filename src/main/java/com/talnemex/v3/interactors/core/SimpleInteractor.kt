/*
 * Turns a function returning a Completable into a CompletableInteractor; each interact call runs
 * the function again.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.CompletableInteractor
import rx.Completable

/**
 * A CompletableInteractor made of a function.
 */
class SimpleInteractor<in Params>(
        private val action: (Params) -> Completable
) : CompletableInteractor<Params> {
    override fun interact(params: Params): Completable = action(params)
}
