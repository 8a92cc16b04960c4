package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.AuthStatus
import rx.Observable

/**
 * Observes an interactor made by the factory, and makes and observes a new one each time the user
 * or profile changes, so nothing of the previous profile stays on screen.
 */
class ReloadWhenProfileChangedInteractor<T, P>(
    private val factory: () -> ObservableInteractor<out T, in P>
) : ObservableInteractor<T, P>, CanHandleScrollNearToEnd {

    private var current: ObservableInteractor<out T, in P>? = null

    override fun interact(params: P): Observable<T> =
        AuthStatus.observeUserChanges()
            .map { true }
            .startWith(false)
            .switchMap { userChanged -> getInteractor(userChanged).interact(params) }

    override fun handleScrollNearToEnd() {
        (current as? CanHandleScrollNearToEnd)?.handleScrollNearToEnd()
    }

    @Synchronized
    private fun getInteractor(recreate: Boolean): ObservableInteractor<out T, in P> =
        current.takeUnless { recreate } ?: factory().also { current = it }
}
