package com.talnemex.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The server's date forms: moments as ISO-8601 ("2026-12-17T10:00:00Z", any offset accepted)
 * and days alone ("2026-12-17", in the device's time zone).
 */
object DateFormatHelper {
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX"
    private const val DATE_PATTERN = "yyyy-MM-dd"

    /**
     * Throws IllegalArgumentException for text that is neither form.
     */
    @JvmStatic
    fun parseDateString(text: String): Date =
        parseDateString(text, null) ?: throw IllegalArgumentException("Not a date: $text")

    @JvmStatic
    fun parseDateString(text: String?, defaultValue: Date?): Date? = try {
        text?.let { if (it.length == DATE_PATTERN.length) SimpleDateFormat(DATE_PATTERN, Locale.US).parse(it) else dateTimeFormat().parse(it) } ?: defaultValue
    } catch (e: ParseException) {
        defaultValue
    }

    @JvmStatic
    fun formatDateString(date: Date): String = dateTimeFormat().format(date)

    @JvmStatic
    fun formatDateString(timeMillis: Long): String = formatDateString(Date(timeMillis))

    @JvmStatic
    fun formatDateOnly(date: Date): String = SimpleDateFormat(DATE_PATTERN, Locale.US).format(date)

    // SimpleDateFormat is not thread-safe, so each call gets its own.
    private fun dateTimeFormat() = SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
