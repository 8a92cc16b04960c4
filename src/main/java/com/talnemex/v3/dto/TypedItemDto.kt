package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A reference to a content item; type ("movie" or "episode") is read from "object".
 */
data class TypedItemDto(
        val id: String,
        @SerializedName("object")
        val type: String
)
