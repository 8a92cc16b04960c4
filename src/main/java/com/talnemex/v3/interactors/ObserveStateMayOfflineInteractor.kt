package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.items.MayOfflineOrLoading
import rx.Observable

/**
 * Passes the states of the given interactor on while online. Offline, or when the interactor
 * fails, the state is Offline; the interactor is observed again when the connection comes back.
 */
class ObserveStateMayOfflineInteractor<T, P>(
    private val interactor: ObservableInteractor<MayOfflineOrLoading<T>, P>
) : ObservableInteractor<MayOfflineOrLoading<T>, P> {

    override fun interact(params: P): Observable<MayOfflineOrLoading<T>> =
        OfflineUtil.observeOffline()
            .distinctUntilChanged()
            .switchMap { offline ->
                if (offline) {
                    Observable.just(MayOfflineOrLoading.offline())
                } else {
                    interactor.interact(params)
                        .onErrorReturn { MayOfflineOrLoading.offline() }
                }
            }
}
