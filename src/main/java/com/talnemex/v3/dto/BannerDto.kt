package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * textPosition is read from "text_position", e.g. "bottom-center".
 */
data class BannerDto(
        val id: String,
        val title: String?,
        val subtitle: String?,
        val deeplink: String?,
        val images: List<ImageDto>?,
        @SerializedName("text_position")
        val textPosition: String?
)
