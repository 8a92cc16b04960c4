package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * How far the current profile has watched a content item: id and type ("movie" or "episode",
 * from "object") name the item, percents and positionSec the point reached, updatedAt when.
 */
data class WatchProgressDto(
        val id: String,
        @SerializedName("object")
        val type: String,
        val percents: Int?,
        @SerializedName("position_sec")
        val positionSec: Long?,
        @SerializedName("updated_at")
        val updatedAt: String?
)
