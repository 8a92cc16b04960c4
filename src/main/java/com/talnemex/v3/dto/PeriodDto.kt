package com.talnemex.v3.dto

/**
 * unit is "minutes", "hours", "days", "months", "years" or "unlimited".
 */
data class PeriodDto(
        val value: Int,
        val unit: String?
)
