package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Observable

/**
 * Observes the interactor only while online. Offline, or when the interactor fails, it gives the
 * offline state instead, and observes the interactor again when the connection comes back.
 */
class InterruptObservingWhenOfflineInteractor<T>(
    private val interactor: ObservableInteractor<out T, in NoParams>,
    private val offlineState: T
) : ObservableInteractor<MayOfflineState<T>, NoParams> {

    override fun interact(params: NoParams): Observable<MayOfflineState<T>> =
        OfflineUtil.observeOffline()
            .distinctUntilChanged()
            .switchMap { offline ->
                if (offline) {
                    Observable.just(MayOfflineState(true, offlineState))
                } else {
                    interactor.interact(params)
                        .map<MayOfflineState<T>> { MayOfflineState(false, it) }
                        .onErrorReturn { MayOfflineState(true, offlineState) }
                }
            }
}
