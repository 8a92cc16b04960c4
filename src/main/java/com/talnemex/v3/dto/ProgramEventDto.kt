/*
 * Gson model of one scheduled broadcast, linking a channel and a program, and optionally a
 * competition, to the window in which it airs.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * startAt and endAt are kept as the raw "start_at" and "end_at" strings, not as parsed times. As a
 * data class, two events are equal when all fields match, with lists compared by content.
 * competitionId may be null, while channelId and programId are declared non-null.
 */
data class ProgramEventDto(val id: String,
                           val name: String,
                           val subtitle: String?,
                           val images: List<ImageDto>?,
                           val description: String?,
                           @SerializedName("certification_ratings")
                           val certificationRatings: List<CertificationRatingDto>?,
                           @SerializedName("channel_id")
                           val channelId: String,
                           @SerializedName("program_id")
                           val programId: String,
                           @SerializedName("start_at")
                           val startAt: String,
                           @SerializedName("end_at")
                           val endAt: String,
                           @SerializedName("competition_id")
                           val competitionId: String?
)
