package com.talnemex.v3.items

import java.util.Date

/**
 * Where a program event stands against the current time, and what can be done with it.
 */
enum class EventType {
    /** Ended and recorded: can be watched as a catch-up. */
    CATCHUP,
    /** On air now. */
    CURRENT,
    /** Not started yet, no reminder set. */
    FUTURE,
    /** Not started yet, with a reminder set. */
    FUTURE_WITH_REMINDER,
    /** Ended and not recorded (no catch-up on the channel, too old, or in a blackout). */
    PAST;

    val isFuture: Boolean get() = this == FUTURE || this == FUTURE_WITH_REMINDER

    companion object {
        /**
         * An event on air from [startAt] (inclusive) to [endAt] (exclusive) at [now]. A past event
         * is a catch-up when [catchupAvailable]; a future one keeps its reminder flag.
         */
        fun calculate(startAt: Date, endAt: Date, now: Date, catchupAvailable: Boolean, hasReminder: Boolean): EventType = when {
            !now.before(endAt) -> if (catchupAvailable) CATCHUP else PAST
            !now.before(startAt) -> CURRENT
            hasReminder -> FUTURE_WITH_REMINDER
            else -> FUTURE
        }
    }
}
