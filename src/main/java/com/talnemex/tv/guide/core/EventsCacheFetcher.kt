package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.tv.guide.core.data.EventsParams
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.utils.LogTv
import rx.Single
import rx.schedulers.Schedulers
import java.util.Calendar
import java.util.Collections
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Loads channel events into [cache], never outside the window [windowStartMs]..[windowEndMs]. A
 * channel whose events around a time are already being fetched is not fetched again.
 */
class EventsCacheFetcher<TEvent : WithId>(
        private val loadEvents: SingleInteractor<List<TEvent>, EventsParams>,
        private val cache: EventsCache<TEvent>,
        private val windowStartMs: Long,
        private val windowEndMs: Long
) {
    private val requestsInProgress = Collections.synchronizedSet(HashSet<Pair<String, Long>>())

    /**
     * Loads the events of [channelId] between [from] and [to], saves them and returns the cached
     * interval that now covers the range.
     */
    fun loadEvents(channelId: String, from: Date, to: Date): Single<IntervalWithEvents<TEvent>> =
            loadEvents.interact(EventsParams(channelId = channelId, endsAfter = from, startsBefore = to))
                    .map { events ->
                        cache.saveEvents(channelId, Interval(from.time, to.time), events)
                        cache.getChannelEventsAroundTime(channelId, from)
                                ?: IntervalWithEvents(Interval(from.time, to.time), events)
                    }

    /**
     * Starts loading, in the background, the day around [time] for the channels that have nothing
     * cached there, ahead of the channels that already have it ([loadedChannels]).
     */
    fun loadEarlierEvents(channelsIds: List<String>, time: Long, loadedChannels: List<Any?>) {
        val dayStart = max(windowStartMs, startOfDay(time))
        val dayEnd = min(windowEndMs, startOfDay(time) + TvGuideUtils.DAY_MILLIS)
        if (dayStart >= dayEnd) return
        channelsIds
                .filter { cache.getChannelEventsAroundTime(it, Date(time)) == null }
                .forEach { channelId -> fetch(channelId, dayStart, dayEnd) }
        LogTv.d(this, "Requested events for", channelsIds.size, "channels,", loadedChannels.size, "already loaded")
    }

    /**
     * Loads [from]..[to] for the channel in the background unless the same range is in progress.
     */
    fun fetch(channelId: String, from: Long, to: Long) {
        val key = channelId to from
        if (!requestsInProgress.add(key)) return
        loadEvents(channelId, Date(from), Date(to))
                .subscribeOn(Schedulers.io())
                .doAfterTerminate { requestsInProgress.remove(key) }
                .subscribe({ }, { LogTv.e(this, "Events loading failed for channel", channelId, it) })
    }

    /** Loads the whole window for the channel in the background. */
    fun fetchWindow(channelId: String) = fetch(channelId, windowStartMs, windowEndMs)

    val windowStart: Long get() = windowStartMs
    val windowEnd: Long get() = windowEndMs

    companion object {
        private fun startOfDay(time: Long): Long = Calendar.getInstance().apply {
            timeInMillis = time
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
