/*
 * A VOD item as given for Leanback recommendations; durationSec (seconds) and productionYear are
 * read from "duration_sec" and "production_year" and may be null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class LeanbackRecommendationsVodDto(
        val id: String,
        val name: String,
        val description: String,
        val images: List<ImageDto>?,
        @SerializedName("duration_sec")
        val durationSec: Long?,
        @SerializedName("production_year")
        val productionYear: Int?,
        val ratings: List<RatingDto>?
)
