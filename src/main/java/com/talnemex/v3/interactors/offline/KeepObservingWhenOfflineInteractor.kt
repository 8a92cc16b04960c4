package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Observable

/**
 * Keeps observing the interactor whatever the connection, and tells with each state whether the
 * device is offline.
 */
class KeepObservingWhenOfflineInteractor<T>(
    private val interactor: ObservableInteractor<out T, in NoParams>
) : ObservableInteractor<MayOfflineState<T>, NoParams> {

    override fun interact(params: NoParams): Observable<MayOfflineState<T>> =
        Observable.combineLatest(
            OfflineUtil.observeOffline().distinctUntilChanged(),
            interactor.interact(params)
        ) { offline, state -> MayOfflineState<T>(offline, state) }
}
