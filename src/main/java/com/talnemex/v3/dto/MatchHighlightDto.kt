package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * matchId names the match the highlight comes from.
 */
data class MatchHighlightDto(
        val id: String,
        @SerializedName("match_id")
        val matchId: String,
        val title: String?,
        val images: List<ImageDto>?
)
