package com.talnemex.mvp.interactors

/**
 * Turns params into a result, usually an rx type that InteractionExecutor subscribes to.
 */
interface Interactor<out Result, in Params> {
    fun interact(params: Params): Result
}
