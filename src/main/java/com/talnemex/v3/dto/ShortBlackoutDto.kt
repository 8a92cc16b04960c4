package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A span of a channel's schedule; while catchupAvailable is false its events can't be replayed.
 */
data class ShortBlackoutDto(
        @SerializedName("catchup_available")
        val catchupAvailable: Boolean,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String
)
