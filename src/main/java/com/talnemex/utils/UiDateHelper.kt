package com.talnemex.utils

import android.text.format.DateFormat
import com.talnemex.app.TvApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the screens show them, in the device locale and time zone.
 */
object UiDateHelper {
    private fun format(pattern: String, date: Date): String =
            SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), pattern), Locale.getDefault()).format(date)

    /** "14 March 2024". */
    @JvmStatic
    fun getFullDateWithYear(date: Date): String = format("dMMMMyyyy", date)

    /** "Thu, 14 Mar". */
    @JvmStatic
    fun getDayOfWeekAndDayOfMonth(date: Date): String = format("EEEdMMM", date)

    /** "14". */
    @JvmStatic
    fun getDayOfMonth(date: Date): String = SimpleDateFormat("d", Locale.getDefault()).format(date)

    /** "Thu". */
    @JvmStatic
    fun getDayOfWeek(date: Date): String = SimpleDateFormat("EEE", Locale.getDefault()).format(date)

    /** "21:30" or "9:30 PM", as the device is set. */
    @JvmStatic
    fun getTime(date: Date): String = DateFormat.getTimeFormat(TvApplication.getInstance()).format(date)

    /** "21:30 - 22:15". */
    @JvmStatic
    fun getTimeInterval(start: Date, end: Date): String = "${getTime(start)} - ${getTime(end)}"
}
