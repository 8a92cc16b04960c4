package com.talnemex.tv.guide.core.data

import java.io.Serializable
import java.util.Date

/**
 * A span of time in epoch milliseconds, both ends included.
 */
data class Interval(val start: Long, val end: Long) : Serializable {

    fun containsTime(time: Long): Boolean = time in start..end

    fun containsInterval(from: Date, to: Date): Boolean = containsTime(from.time) && containsTime(to.time)

    /** Whether [from]..[to] shares more than a boundary point with this interval. */
    fun intersects(from: Long, to: Long): Boolean = from < end && to > start

    fun intersects(other: Interval): Boolean = other.start <= end && other.end >= start
}
