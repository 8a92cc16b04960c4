/*
 * Pairs each channel with its blackout intervals, looked up by channel id in
 * CatchupBlackoutsCache, and gathers all pairs into one Single.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.cache.CatchupBlackoutsCache
import com.talnemex.utils.Interval
import com.talnemex.v3.items.ShortChannelItem
import kotlin.Pair
import rx.Single
import rx.functions.Func1
import rx.functions.FuncN

internal object ChannelsWithBlackoutMapper :
        Func1<List<ShortChannelItem>, Single<List<Pair<ShortChannelItem, List<Interval>>>>> {
    override fun call(channels: List<ShortChannelItem>): Single<List<Pair<ShortChannelItem, List<Interval>>>> {
        val zippedChannelsSingles = channels.map { channel ->
            CatchupBlackoutsCache
                    .getBlackoutIntervals(channel.id)
                    .map { intervals -> Pair(channel, intervals) }
        }

        // With no channels there is nothing to zip, so an empty list is emitted at once.
        return if (zippedChannelsSingles.isEmpty()) {
            Single.just(emptyList())
        } else {
            // Zip waits for every lookup and keeps channel order; results arrive untyped, hence
            // the cast back to pairs.
            Single.zip(zippedChannelsSingles, FuncN { results ->
                @Suppress("UNCHECKED_CAST")
                results.map { it as Pair<ShortChannelItem, List<Interval>> }
            })
        }
    }
}
