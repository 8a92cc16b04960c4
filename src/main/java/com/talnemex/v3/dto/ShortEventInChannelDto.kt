package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * An event given inside its channel, so without the channel.
 */
data class ShortEventInChannelDto(
        val id: String,
        val name: String,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String
)
