package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A program event with its channel, as listed in searches, collections and matches. Times are
 * the raw "start_at" and "end_at" strings.
 */
data class ShortEventDto(
        val id: String,
        val name: String,
        val subtitle: String?,
        val description: String?,
        val images: List<ImageDto>?,
        @SerializedName("certification_ratings")
        val certificationRatings: List<CertificationRatingDto>?,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String,
        @SerializedName("program_id")
        val programId: String?,
        @SerializedName("competition_id")
        val competitionId: String?,
        val channel: Channel
) {
    data class Channel(
            val id: String,
            val name: String?,
            val images: List<ImageDto>?,
            @SerializedName("catchup_availability")
            val catchupAvailability: ShortChannelDto.CatchupAvailability?
    )
}
