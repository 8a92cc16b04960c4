package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.OfflineUtil
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import rx.Observable

/**
 * Wraps a content source into screen states: LOADING until the source emits, then CONTENT for
 * every value. While offline, or after the source failed, the state is OFFLINE with the last
 * content; the source is subscribed again when the connection comes back.
 */
class ObserveScreenStateInteractor<T>(
        private val source: ObservableInteractor<T, NoParams>
) : ObservableInteractor<ScreenState<T>, NoParams> {

    override fun interact(params: NoParams): Observable<ScreenState<T>> = Observable.defer {
        var lastContent: T? = null
        OfflineUtil.observeOffline()
                .distinctUntilChanged()
                .switchMap { offline ->
                    if (offline) {
                        Observable.just(ScreenState(ScreenStatus.OFFLINE, lastContent))
                    } else {
                        source.interact(params)
                                .map { content ->
                                    lastContent = content
                                    ScreenState(ScreenStatus.CONTENT, content)
                                }
                                .onErrorReturn { ScreenState(ScreenStatus.OFFLINE, lastContent) }
                                .startWith(ScreenState(ScreenStatus.LOADING, lastContent))
                    }
                }
    }
}
