package com.talnemex.tv.guide.core.data

/**
 * The events of one channel loaded for [interval]; the interval covers every event in the list.
 */
data class IntervalWithEvents<TEvent>(val interval: Interval, val events: List<TEvent>) {
    fun isIntersectWith(other: IntervalWithEvents<*>): Boolean = interval.intersects(other.interval)
}
