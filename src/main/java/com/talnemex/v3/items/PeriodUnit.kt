/*
 * Maps unit code text to a PeriodUnit.
 */
package com.talnemex.v3.items

enum class PeriodUnit(val code: String) {
    DAYS("days"),
    MONTHS("months"),
    YEARS("years"),
    HOURS("hours"),
    MINUTES("minutes"),
    UNLIMITED("unlimited"),
    UNKNOWN("")
    ;

    companion object {
        /**
         * The match is exact and case-sensitive; null or an unmatched code such as "weeks" gives
         * UNKNOWN.
         */
        fun parse(text: String?): PeriodUnit =
                text?.let { unit ->
                    values().find { it.code == unit } ?: UNKNOWN
                } ?: UNKNOWN
    }
}
