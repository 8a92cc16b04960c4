/*
 * Builds an observable details state for the series whose id is passed in. It first pairs the last
 * loaded series details with the next episode id to pick a selected episode. When that one-time
 * result arrives, it switches to a stream that re-emits whenever the selected episode's watch
 * availability or any episode's watch progress changes. SeriesDetailsStateCombiner turns each
 * combined pair into a state.
 */
package com.talnemex.v3.interactors.series

import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.SeriesDetails
import com.talnemex.v3.entities.WatchProgressCache
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState
import rx.Observable
import rx.Single
import rx.functions.Func2

class ObserveSeriesDetailsStateInteractor : ObservableInteractor<SeriesDetails.State, String> {
    private val observeWatchAvailabilityState = ObserveWatchAvailabilityStateInteractor()
    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()

    /**
     * params is the series id, used both as the cache key and for the next-episode lookup.
     */
    override fun interact(params: String): Observable<SeriesDetails.State> =
            Single.zip(
                    LastLoadedSeriesDetailsCache[params],
                    getNextEpisodeId.interact(params),
                    // Without a next episode, the first episode of the first season is selected
                    Func2<SeriesDetailsItem, String?, SeriesDetailsItem> { seriesItem, nextEpisodeId ->
                        seriesItem.copyWithSelectedEpisode(nextEpisodeId ?: seriesItem.seasons.firstOrNull()?.episodes?.firstOrNull()?.id)
                    }
            ).flatMapObservable { series ->
                val currentEpisode = series.seasons.flatMap { it.episodes }.firstOrNull { it.selected }

                // currentEpisode is null when no episode ended up selected, for example when every
                // season is empty. With no episode or no playable info, availability stays fixed
                // at Unavailable. Progress is watched for the ids of every episode in every
                // season. combineLatest emits nothing until both sources have emitted at least
                // once.
                Observable.combineLatest(
                        currentEpisode?.playableInfo?.let { observeWatchAvailabilityState.interact(it) }
                                ?: Observable.just(WatchAvailabilityState.Unavailable),
                        WatchProgressCache.observeProgresses(series.seasons.flatMap { it.episodes }.map { it.id }),
                        SeriesDetailsStateCombiner(series, currentEpisode)
                )
            }
}
