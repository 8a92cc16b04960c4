/*
 * Models a calendar day by its local midnight and derives its end, id and membership from the
 * device Calendar. Days come only from fromTime or today, which truncate a time to midnight, or
 * from copyWithDaysOffset, so startAt is a local midnight. Ordering compares start times, and
 * rangeTo builds a range that iterates one day at a time. The today checks read the Ntp clock, not
 * the device clock.
 */
package com.talnemex.v3.items

import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * One calendar day in the device time zone, from its midnight ([startAt], inclusive) to the next
 * midnight ([endAt], exclusive). `a..b` gives every day from a to b, both included.
 */
data class Day private constructor(val startAt: Date) : WithId, Comparable<Day>, Serializable {

    /**
     * Adds a calendar day rather than 24 hours, so a day across a daylight-saving change lasts 23
     * or 25 hours.
     */
    val endAt: Date get() = calendarAt(startAt).apply { add(Calendar.DAY_OF_MONTH, 1) }.time

    val middleOfTheDay: Date get() = Date((startAt.time + endAt.time) / 2)

    override val id: String get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startAt)

    /** Whether the current (network) time falls into this day. */
    val today: Boolean get() = containsTime(currentTimeMillis())

    fun containsTime(time: Long) = time >= startAt.time && time < endAt.time

    fun copyWithDaysOffset(days: Int): Day =
            Day(calendarAt(startAt).apply { add(Calendar.DAY_OF_MONTH, days) }.time)

    override fun compareTo(other: Day): Int = startAt.compareTo(other.startAt)

    operator fun rangeTo(other: Day) = DayRange(this, other)

    class DayRange(override val start: Day, override val endInclusive: Day) : ClosedRange<Day>, Iterable<Day> {
        override fun iterator(): Iterator<Day> = object : Iterator<Day> {
            private var next: Day? = start.takeIf { it <= endInclusive }
            override fun hasNext() = next != null
            override fun next(): Day {
                val current = next ?: throw NoSuchElementException()
                // Each step derives the next day by a calendar offset and stops once it passes
                // endInclusive; a start after the end gives an empty range.
                next = current.copyWithDaysOffset(1).takeIf { it <= endInclusive }
                return current
            }
        }
    }

    companion object {
        fun fromTime(time: Date): Day = Day(calendarAt(time).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time)

        fun today(): Day = fromTime(Date(currentTimeMillis()))

        private fun calendarAt(date: Date) = Calendar.getInstance().apply { time = date }

        private fun currentTimeMillis() = Ntp.getInstance(TvApplication.getInstance()).currentTimeMillis
    }
}
