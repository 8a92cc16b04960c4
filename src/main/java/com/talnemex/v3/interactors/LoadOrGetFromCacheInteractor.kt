package com.talnemex.v3.interactors

import com.talnemex.cache.LastLoadedItemCache
import com.talnemex.difflist.WithId
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable

/**
 * Gives the item of [cache] for an id: at once when it is the one cached, otherwise [Result.Loading]
 * first and [Result.Loaded] when it has loaded.
 */
class LoadOrGetFromCacheInteractor<T : Any, Id : Any>(
        private val cache: LastLoadedItemCache<T, Id>
) : ObservableInteractor<LoadOrGetFromCacheInteractor.Result<T>, Id> {

    sealed class Result<out T> {
        class Loading<out T> : Result<T>()
        data class Loaded<out T>(val data: T) : Result<T>()
    }

    override fun interact(params: Id): Observable<Result<T>> = Observable.defer {
        val cached = cache.getCached()
                ?.toObservable()
                ?.toBlocking()
                ?.firstOrDefault(null)
                ?.takeIf { (it as? WithId)?.id == params }
        if (cached != null) {
            Observable.just<Result<T>>(Result.Loaded(cached))
        } else {
            cache[params].toObservable()
                    .map<Result<T>> { Result.Loaded(it) }
                    .startWith(Result.Loading())
        }
    }
}
