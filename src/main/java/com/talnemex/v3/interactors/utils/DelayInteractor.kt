package com.talnemex.v3.interactors.utils

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import rx.Completable
import java.util.concurrent.TimeUnit

/**
 * Completes once the delay has passed. Run through a presenter, the wait is dropped with the
 * presenter's other interactions (or by dropInteraction on this instance), so the action after it
 * does not run.
 */
class DelayInteractor(private val delay: Long, private val unit: TimeUnit) : CompletableInteractor<NoParams> {
    override fun interact(params: NoParams): Completable = Completable.timer(delay, unit)
}
