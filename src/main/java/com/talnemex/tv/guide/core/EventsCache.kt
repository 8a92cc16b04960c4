/*
 * Keeps each channel's loaded events as a list of time intervals with their events, and reports
 * which channel changed. saveEvents widens the loaded interval to cover its events and merges it
 * with the stored intervals it intersects. It then writes the channel's new list and emits the
 * channel id. Observers get a snapshot at once and rebuild it from the cache after each change to
 * one of their channels.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import com.talnemex.tv.guide.core.data.IntervalWithEvents
import rx.Observable
import rx.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class EventsCache<TEvent : WithId>(
    val eventStartTime: (TEvent) -> Date,
    val eventEndTime: (TEvent) -> Date
) {
    /**
     * Keyed by channel id; each list is replaced whole on save, never edited in place.
     */
    private val cache =
        ConcurrentHashMap<String, List<IntervalWithEvents<TEvent>>>()

    private val onEventsChangedForChannels =
        PublishSubject.create<String>()

    fun observeUpdatedChannelsIds():Observable<String> =
        onEventsChangedForChannels

    fun observeEventsAroundTime(
        channelsIds: List<String>,
        time: Date
    ): Observable<Map<String, List<TEvent>>> {
        return observeLoadedIntervalsAroundTime(channelsIds, time)
            .map { it.mapValues { it.value.events } }
    }

    fun observeLoadedIntervalsAroundTime(
        channelsIds: List<String>,
        time: Date
    ): Observable<Map<String, IntervalWithEvents<TEvent>>> {
        // Updates for other channels are dropped, and startWith gives subscribers a first snapshot
        // before any save.
        return onEventsChangedForChannels
            .onBackpressureLatest() //keep only the latest update when the consumer is slower
            .filter { id ->
                channelsIds.contains(id)
            }
            .map {}
            .startWith(Unit)
            .map {
                // Channels with no stored interval containing the time are left out of the map
                // rather than mapped to empty.
                channelsIds.mapNotNull { id ->
                    getChannelEventsAroundTime(id, time)?.let { id to it }
                }.toMap()
            }
    }

    fun getChannelEventsAroundTime(
        id: String,
        time: Date
    ): IntervalWithEvents<TEvent>? {
        return cache[id]?.firstOrNull {  it.interval.containsTime(time.time) }
    }

    fun getLoadedIntervals(channelId: String): List<Interval> {
        return cache[channelId]?.map { it.interval }.orEmpty()
    }

    fun getAllLoadedEvents(channelId: String): List<TEvent> {
        return cache[channelId]?.flatMap { it.events }.orEmpty()
    }

    fun saveEvents(
        channelId: String,
        loadedInInterval: Interval,
        events: List<TEvent>
    ) {
        val channelLoadedIntervalsWithEvents = cache[channelId].orEmpty()

        // With no events these give Long.MIN_VALUE and Long.MAX_VALUE, so min and max keep the
        // requested interval. Example: loaded 100..200 with events 90..250 gives 90..250.
        val eventsMaxEnd = eventsMaxEndTime(events)
        val eventsMinStart = eventsMinStartTime(events)
        val actualLoadedInterval =
            Interval(
                start = min(loadedInInterval.start, eventsMinStart),
                end = max(loadedInInterval.end, eventsMaxEnd)
            )

        val newChannelIntervalWithEvents =
            IntervalWithEvents(actualLoadedInterval, events)

        val intersectedIntervalsWithEvents =
            (channelLoadedIntervalsWithEvents.filter {
                newChannelIntervalWithEvents.isIntersectWith(
                    it
                )
            } + newChannelIntervalWithEvents)

        val resultIntervalStart: Long =
            intersectedIntervalsWithEvents.minByOrNull { it.interval.start }
                ?.interval?.start
                ?: actualLoadedInterval.start

        val resultIntervalEnd: Long =
            intersectedIntervalsWithEvents.maxByOrNull { it.interval.end }
                ?.interval?.end
                ?: actualLoadedInterval.end

        val resultInterval =
            Interval(
                start = resultIntervalStart,
                end = resultIntervalEnd
            )

        // distinctBy keeps the first copy, and stored entries come before the new one, so an older
        // event beats a newly loaded one with the same id.
        val newEvents =
            intersectedIntervalsWithEvents.flatMap { it.events }
                .distinctBy { it.id }
                .sortedBy { eventStartTime(it) }

        val resultNewChannelIntervalWithEvents =
            IntervalWithEvents(resultInterval, newEvents)

        // The merged entry is appended at the end, so the list is not kept in time order.
        val resultChannelLoadedIntervalsWithEvents =
            (channelLoadedIntervalsWithEvents - intersectedIntervalsWithEvents) + resultNewChannelIntervalWithEvents
        cache[channelId] = resultChannelLoadedIntervalsWithEvents
        // Emitted after the write, so observers re-reading the cache see the new events.
        onEventsChangedForChannels.onNext(channelId)
    }

    /**
     * Returns the index of the event covering the time, with start inclusive and end exclusive.
     * Otherwise it picks the event whose start or end is nearest, or null for an empty list.
     * Example: events 10..20 and 30..40 at time 25 tie at distance 5, and minByOrNull keeps the
     * first, index 0.
     */
    fun findNearestEventPosition(
        events: List<TEvent>,
        selectedTime: Date
    ): Int? {
        return (events
            .withIndex()
            .firstOrNull { (_, value) ->
                eventStartTime(value).time <= selectedTime.time && eventEndTime(value).time > selectedTime.time
            } ?: events.withIndex().minByOrNull { (_, value) ->
            minOf(
                abs(selectedTime.time - eventStartTime(value).time),
                abs(selectedTime.time - eventEndTime(value).time)
            )
        })?.index
    }

    private fun eventsMinStartTime(events: List<TEvent>): Long {
        // Long.MAX_VALUE for no events makes the min in saveEvents fall back to the requested
        // start.
        return events.minByOrNull { eventStartTime(it) }?.let { eventStartTime(it).time }
            ?: Long.MAX_VALUE
    }

    private fun eventsMaxEndTime(events: List<TEvent>): Long {
        return events.maxByOrNull { eventEndTime(it) }?.let { eventEndTime(it).time }
            ?: Long.MIN_VALUE
    }
}
