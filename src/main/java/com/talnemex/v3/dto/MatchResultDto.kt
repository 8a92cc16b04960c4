package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The score of one competitor; score stays null before the match starts.
 */
data class MatchResultDto(
        @SerializedName("competitor_id")
        val competitorId: String,
        val score: Int?
)
