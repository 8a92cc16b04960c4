/*
 * Loads matches page by page from the API and turns each page into items with their broadcast
 * classified. For each page, the distinct channel ids of the matches' events are looked up in
 * CatchupBlackoutsCache. Every match is then mapped with those intervals and a current time taken
 * from the NTP clock. loadAll drives interact synchronously, page after page, and flattens all the
 * pages into one list.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.CatchupBlackoutsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Observable
import rx.Single
import java.util.Date

/**
 * One page of a competition's matches, each with its broadcast classified against the catch-up
 * blackouts of its channel.
 */
class GetMatchesInteractor : GetChunkInteractor<MatchesParams, MatchInfoItem> {
    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: MatchesParams): Single<ItemsChunk<MatchesParams, MatchInfoItem>> =
            Api().getMatches(params).flatMap { chunk ->
                val channelIds = chunk.items.mapNotNull { it.event?.channel?.id }.distinct()
                CatchupBlackoutsCache.getBlackoutIntervals(channelIds).map { blackouts ->
                    val now = Date(ntp.currentTimeMillis)
                    chunk.mapItems { MatchInfoItem.fromDto(it, blackouts, now) }
                }
            }

    companion object {
        /** Every page, one after another. */
        internal fun loadAll(interactor: GetMatchesInteractor, params: MatchesParams): Single<List<MatchInfoItem>> =
                Observable.just(params)
                        .concatMap { first ->
                            Observable.create<ItemsChunk<MatchesParams, MatchInfoItem>> { subscriber ->
                                var next: MatchesParams? = first
                                try {
                                    while (next != null && !subscriber.isUnsubscribed) {
                                        // toBlocking waits on the subscribing thread for each
                                        // page; the first failure goes to onError and stops the
                                        // loop.
                                        val chunk = interactor.interact(next).toBlocking().value()
                                        subscriber.onNext(chunk)
                                        // Paging stops on null next params or on an empty page,
                                        // even if that page still gives next params, so a run of
                                        // empty pages cannot loop forever.
                                        next = chunk.nextChunkParams?.takeIf { chunk.items.isNotEmpty() }
                                    }
                                    subscriber.onCompleted()
                                } catch (e: Throwable) {
                                    subscriber.onError(e)
                                }
                            }
                        }
                        .flatMapIterable { it.items }
                        .toList()
                        .toSingle()
    }
}
