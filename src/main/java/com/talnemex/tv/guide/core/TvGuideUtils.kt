package com.talnemex.tv.guide.core

import java.util.Calendar

object TvGuideUtils {
    const val DAY_MILLIS = 24L * 60 * 60 * 1000

    /**
     * The local midnight that starts the day [dayOffset] days from the day of [time] (0 is that
     * day, -1 the day before).
     */
    @JvmStatic
    fun getDayStartTime(dayOffset: Int, time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, dayOffset)
    }.timeInMillis
}
