/*
 * Holds a period length as a count plus a unit. It can convert that period to a span in any
 * TimeUnit, or format it as localized text through the app's plural resources. Day, hour and
 * minute spans use fixed lengths. Month and year spans are measured backwards on the calendar from
 * the current moment, so their length depends on today's date. Instances come from a PeriodDto, or
 * from promo data of the free-access type.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.dto.PeriodDto
import com.talnemex.v3.dto.PromoInfoData

import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class PeriodItem(val value: Int,
                      val unit: PeriodUnit
) : Serializable {

    val isUnlimited = unit == PeriodUnit.UNLIMITED

    val isOneDay: Boolean = value == 1 && unit == PeriodUnit.DAYS

    /**
     * For a value of 1 this gives only the plural word, with no number; formattedAlwaysKeepNumber
     * always puts the number first.
     */
    val formatted: String?
        get() = getFormattedInternal(false)

    val formattedAlwaysKeepNumber: String?
        get() = getFormattedInternal(true)

    /**
     * Converts this period to specific time interval
     *
     * @param targetUnit a target time unit
     * @return specific time interval
     */
    fun toTimeInterval(targetUnit: TimeUnit): Long =
            when (unit) {
                // Days are fixed 24-hour units here, with no calendar involved.
                PeriodUnit.DAYS -> targetUnit.convert(value.toLong(), TimeUnit.DAYS)
                // For example, one month measured from the 15th of March spans back to the 15th of
                // February, which is 28 or 29 days' worth in the target unit.
                PeriodUnit.MONTHS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.MONTH, value)
                PeriodUnit.YEARS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.YEAR, value)
                PeriodUnit.HOURS -> targetUnit.convert(value.toLong(), TimeUnit.HOURS)
                PeriodUnit.MINUTES -> targetUnit.convert(value.toLong(), TimeUnit.MINUTES)
                // An unlimited period gives Long.MAX_VALUE whatever the target unit is; UNKNOWN
                // falls through to 0.
                PeriodUnit.UNLIMITED -> Long.MAX_VALUE
                else -> 0
            }

    private fun calculateIntervalByCalendarFieldOffset(targetTimeUnit: TimeUnit,
                                                       calendarField: Int,
                                                       calendarOffset: Int): Long {
        // Uses the current time in the default time zone. abs keeps the result positive even when
        // the value is negative.
        val calendar = Calendar.getInstance()
        val nowMilliseconds = calendar.timeInMillis
        calendar.add(calendarField, -calendarOffset)
        val offsetMilliseconds = calendar.timeInMillis
        return targetTimeUnit.convert(abs(nowMilliseconds - offsetMilliseconds), TimeUnit.MILLISECONDS)
    }

    /**
     * Gives null for UNLIMITED and UNKNOWN. It needs the TvApplication instance for its resources.
     */
    private fun getFormattedInternal(keepNumber: Boolean): String? {
        val resources = TvApplication.getInstance().resources
        val period = when (unit) {
            PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.days, value)
            PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.months, value)
            PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.years, value)
            PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.hour, value)
            PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.minute, value)
            else -> null
        }
        return period?.let {
            if (value == 1 && !keepNumber) {
                it
            } else {
                "$value $it"
            }
        }
    }

    companion object {
        fun fromPromoData(data: PromoInfoData): PeriodItem? {
            // Any promo type other than FREE_ACCESS yields no period.
            return if(data.promoType() == PromoInfoData.PromoType.FREE_ACCESS)
                PeriodItem(data.durationValue, PeriodUnit.parse(data.durationUnit))
            else null
        }

        fun fromDto(dto: PeriodDto): PeriodItem =
                PeriodItem(dto.value, PeriodUnit.parse(dto.unit))
    }
}
