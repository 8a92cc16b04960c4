/*
 * Serves per-channel programme guide events from a shared in-memory cache and asks a fetcher to
 * load what is missing. The cache finds each event's time span through its startAt and endAt, and
 * the fetcher works on that same cache within a fixed window of days around today.
 * observeAndFetchCurrentEvents re-runs observeAndFetchEventsByTime every minute with the current
 * NTP time. That method turns cached intervals into an EpgInfo per channel and starts loads for
 * channels without one. getOrLoadEventsByInterval is a one-shot read that loads when the cache
 * does not cover the requested range.
 */
package com.talnemex.v3.entities.events

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.tv.guide.core.EventsCacheFetcher
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import com.talnemex.v3.items.Day
import com.talnemex.v3.items.EpgInfo
import com.talnemex.v3.items.RawEventItem

import java.util.Date
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Single

object EventsManager {

    private val loadEvents = LoadEventsInteractor()

    private val ntp = Ntp.getInstance(TvApplication.getInstance())

    val eventsFetcher: EventsCacheFetcher<RawEventItem>

    val cache: EventsCache<RawEventItem> = EventsCache(
            { event: RawEventItem -> event.startAt },
            { event: RawEventItem -> event.endAt })

    init {
        val resources = TvApplication.getInstance().resources
        val epgDaysBackward = resources.getInteger(R.integer.epg_page_days_backward)
        // The fetch window runs from the start of the day epg_page_days_backward days before today
        // to the end of the day epg_page_days_forward days after; with 3 backward, it starts at
        // midnight three days ago. It uses the device clock, not NTP.
        eventsFetcher = EventsCacheFetcher(
                loadEvents,
                cache,
                Day.fromTime(Date()).copyWithDaysOffset(-epgDaysBackward).startAt.time,
                Day.fromTime(Date()).copyWithDaysOffset(TvApplication.getInstance().resources.getInteger(R.integer.epg_page_days_forward)).endAt.time
        )
    }

    fun observeAndFetchCurrentEvents(channelsIds: List<String>): Observable<Map<String, EpgInfo>> {
        return if (channelsIds.isEmpty()) {
            // No channels means one empty map and no minute polling.
            Observable.just(emptyMap())
        } else {
            // Re-evaluates the current events once a minute
            Observable.interval(0, 1, TimeUnit.MINUTES)
                    .switchMap {
                        // switchMap drops the previous minute's cache subscription, so only the
                        // latest time drives emissions.
                        val now = Date(ntp.currentTimeMillis)
                        observeAndFetchEventsByTime(channelsIds, now)
                    }
        }
    }

    fun observeAndFetchEventsByTime(channelsIds: List<String>, time: Date): Observable<Map<String, EpgInfo>> {
        return cache.observeLoadedIntervalsAroundTime(channelsIds, time)
                .map { events ->
                    events
                            .mapValues { eventsForChannel -> getEpgInfo(eventsForChannel.value, time.time) }
                }
                .doOnNext { events ->
                    val (loadedChannelIds, unknownChannels) = channelsIds.partition { events[it] != null }
                    // A channel counts as unknown when the cache has no entry for it; the loaded
                    // channels' EpgInfo values go along with the request, and the non-null
                    // assertion holds because of the partition.
                    if (unknownChannels.isNotEmpty()) {
                        eventsFetcher.loadEarlierEvents(
                                unknownChannels,
                                time.time,
                                loadedChannelIds.map { events[it]!! })
                    }
                }
    }

    /**
     * Returns the channel's events that overlap the specified interval, loading them when they aren't cached
     */
    fun getOrLoadEventsByInterval(channelId: String, from: Date, to: Date): Single<List<RawEventItem>> {
        require(to >= from) { "'to' should be greater or equal 'from'" }

        // The final filter keeps events that strictly overlap the range: an event ending exactly
        // at from or starting exactly at to is dropped.
        return Single.fromCallable {
            // A cached interval that only partly covers from..to is discarded, so the whole range
            // is loaded again rather than merged.
            cache.getChannelEventsAroundTime(channelId, from)
                ?.takeIf { it.interval.containsInterval(from, to) }
        }
        .flatMap { events ->
            if (events == null) {
                eventsFetcher.loadEvents(channelId, from, to)
            } else {
                Single.just(events)
            }
        }
        .map { events -> events.events }
        .map { events -> events.filter { it.startAt.before(to) && it.endAt.after(from) } }
    }

    private fun getEpgInfo(interval: IntervalWithEvents<RawEventItem>?, now: Long): EpgInfo {
        // Loading is returned when the channel has no interval or its interval does not contain
        // now; an interval that contains now but has no matching event gives Unavailable.
        return if (interval?.interval?.containsTime(now) != true) EpgInfo.Loading
        else interval.events.firstOrNull { isCurrent(it, now) }
                ?.let { EpgInfo.Loaded(it) }
                ?: EpgInfo.Unavailable
    }

    private fun isCurrent(event: RawEventItem, now: Long = ntp.currentTimeMillis): Boolean {
        // Both bounds are inclusive, so at a boundary instant two adjacent events match and
        // firstOrNull takes the earlier one in list order.
        return event.startAt.time <= now && event.endAt.time >= now
    }
}
