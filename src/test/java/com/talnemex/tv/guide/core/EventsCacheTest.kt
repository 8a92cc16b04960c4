/*
 * Tests EventsCache, which keeps each channel's events together with the time intervals they were
 * loaded for. A small Event carries its start and end as plain milliseconds, read by the two Date
 * functions given to the cache.
 */
package com.talnemex.tv.guide.core

import com.talnemex.difflist.WithId
import com.talnemex.tv.guide.core.data.Interval
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class EventsCacheTest {
    private data class Event(override val id: String, val start: Long, val end: Long) : WithId

    private val cache = EventsCache<Event>({ Date(it.start) }, { Date(it.end) })

    @Test
    fun loadedIntervalsThatTouchMergeAndTheEventsAroundATimeComeFromTheirInterval() {
        cache.saveEvents("c", Interval(0, 10), listOf(Event("a", 0, 10)))
        cache.saveEvents("c", Interval(20, 30), listOf(Event("c", 20, 30)))
        assertEquals(listOf(Interval(0, 10), Interval(20, 30)), cache.getLoadedIntervals("c"))
        // Time 15 falls in the gap between the loaded intervals 0-10 and 20-30, so no events are
        // returned.
        assertNull(cache.getChannelEventsAroundTime("c", Date(15)))

        // An event running past the requested range widens the interval it was loaded for.
        cache.saveEvents("c", Interval(12, 18), listOf(Event("b", 10, 20), Event("c", 20, 30)))
        assertEquals(listOf(Interval(0, 30)), cache.getLoadedIntervals("c"))
        assertEquals(listOf("a", "b", "c"), cache.getChannelEventsAroundTime("c", Date(15))!!.events.map { it.id })

        // Nothing loaded for another channel; an empty answer still covers its range.
        assertNull(cache.getChannelEventsAroundTime("d", Date(15)))
        cache.saveEvents("d", Interval(0, 30), emptyList())
        assertEquals(emptyList<Event>(), cache.getChannelEventsAroundTime("d", Date(15))!!.events)
    }

    @Test
    fun theNearestEventIsTheOneOnAirElseTheOneWithTheClosestEdge() {
        val events = listOf(Event("a", 0, 10), Event("b", 10, 20), Event("c", 40, 50))
        // At 10, a ends and b starts, and b, being on air, wins. At 29, b's end is 9 away and c's
        // start is 11 away, so b wins; at 31, c's start is only 9 away.
        assertEquals(1, cache.findNearestEventPosition(events, Date(10)))
        assertEquals(1, cache.findNearestEventPosition(events, Date(29)))
        assertEquals(2, cache.findNearestEventPosition(events, Date(31)))
        // An empty list has no nearest position.
        assertNull(cache.findNearestEventPosition(emptyList(), Date(0)))
    }
}
