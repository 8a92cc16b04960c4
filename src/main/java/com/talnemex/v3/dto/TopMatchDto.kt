package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The best search match; type ("movie", "series" or "channel") is read from "object".
 */
data class TopMatchDto(
        val id: String,
        val name: String,
        @SerializedName("object")
        val type: String,
        val images: List<ImageDto>?
)
