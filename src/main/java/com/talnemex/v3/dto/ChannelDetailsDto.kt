package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * preview is read from "live_preview", as in LeanbackRecommendationsChannelDto. distribution
 * "free" means the channel needs no subscription.
 */
data class ChannelDetailsDto(
        val id: String,
        val slug: String,
        val name: String,
        val description: String?,
        val images: List<ImageDto>?,
        @SerializedName("live_preview")
        val preview: ImageDto?,
        @SerializedName("dvb_position")
        val dvbPosition: Int?,
        @SerializedName("stream_info")
        val streamInfo: StreamInfoDto?,
        val distribution: String?,
        @SerializedName("catchup_availability")
        val catchupAvailability: ShortChannelDto.CatchupAvailability?,
        val genres: List<ItemWithNameDto>?
)
