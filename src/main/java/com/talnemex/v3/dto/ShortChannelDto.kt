package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * preview is read from "live_preview". catchupAvailability tells whether, and how far back, past
 * events can be replayed.
 */
data class ShortChannelDto(
        val id: String,
        val name: String,
        val images: List<ImageDto>?,
        @SerializedName("live_preview")
        val preview: ImageDto?,
        @SerializedName("dvb_position")
        val dvbPosition: Int?,
        @SerializedName("catchup_availability")
        val catchupAvailability: CatchupAvailability?,
        val markers: List<String>?
) {
    data class CatchupAvailability(
            val available: Boolean,
            val period: PeriodDto
    )
}
