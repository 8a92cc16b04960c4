/*
 * Keeps one RxSingleCache per channel id for that channel's blackout intervals, loaded from the
 * API. Blackouts with catchup available are dropped, and the rest become Intervals built from
 * their parsed start and end times. A batch lookup zips the per-channel results into a map keyed
 * by channel id.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.Interval
import com.talnemex.utils.RxSingleCache
import rx.Single
import java.util.concurrent.ConcurrentHashMap

object CatchupBlackoutsCache {
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<List<Interval>>>()

    fun getBlackoutIntervals(channelsIds: List<String>): Single<Map<String, List<Interval>>> =
            channelsIds.map { channelId ->
                getBlackoutIntervals(channelId).map { channelId to it }
            }.let {
                // An empty id list gives an empty map at once, with nothing to zip.
                if (it.isNotEmpty()) {
                    Single.zip(it) { pairs ->
                        pairs.asSequence()
                                .filterIsInstance<Pair<String, List<Interval>>>()
                                .toMap()
                    }
                } else {
                    Single.just(emptyMap())
                }
            }

    fun getBlackoutIntervals(channelId: String) =
            (cachesMap[channelId] ?: RxSingleCache(
                    true,
                    getSingle = {loadCatchupBlackouts(channelId)}
            ).let {
                // If another caller stored a cache first, putIfAbsent returns that one, so every
                // caller for a channel shares it and the new cache is dropped.
                cachesMap.putIfAbsent(channelId, it) ?: it
            })
                    .get()

    private fun loadCatchupBlackouts(channelId: String) = Api().getShortBlackouts(channelId)
            .map { blackouts ->
                blackouts
                        .mapNotNull {
                            // Check if catchup is available, and ignore the blackout in that case
                            it.takeUnless { it.catchupAvailable }
                        }
                        .mapNotNull { blackout ->
                            val start = DateFormatHelper.parseDateString(blackout.startAt).time
                            val end = DateFormatHelper.parseDateString(blackout.endAt).time
                            Interval(start, end)
                        }
            }
}
