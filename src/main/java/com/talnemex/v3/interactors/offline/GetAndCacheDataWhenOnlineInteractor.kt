package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import rx.Observable

/**
 * Gives the data once it is loaded. It is loaded as soon as the device is online, again at each
 * return online until a load succeeds, and then kept for later calls.
 */
class GetAndCacheDataWhenOnlineInteractor<T>(
    private val interactor: SingleInteractor<T, NoParams>
) : ObservableInteractor<T, NoParams> {

    @Volatile
    private var cached: T? = null

    override fun interact(params: NoParams): Observable<T> = Observable.defer {
        cached?.let { Observable.just(it) }
            ?: OfflineUtil.observeOffline()
                .distinctUntilChanged()
                .filter { offline -> !offline }
                .concatMap {
                    interactor.interact(params)
                        .toObservable()
                        .onErrorResumeNext(Observable.empty())
                }
                .first()
                .doOnNext { cached = it }
    }
}
