package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import rx.Observable

/**
 * Loading (or the initial value, when there is one) until the interactor gives its result, then
 * that result. An error of the interactor is passed on.
 */
class ObserveStateWithInitialLoadingInteractor<T>(
    private val interactor: SingleInteractor<T, NoParams>,
    private val initial: T? = null
) : ObservableInteractor<MayOfflineOrLoading<T>, NoParams> {

    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<T>> =
        interactor.interact(params)
            .toObservable()
            .map { MayOfflineOrLoading.content(it) }
            .startWith(initial?.let { MayOfflineOrLoading.content(it) } ?: MayOfflineOrLoading.loading())
}
