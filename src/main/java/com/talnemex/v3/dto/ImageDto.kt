/*
 * Image metadata: Gson maps url_template, original_width and original_height onto url, width and
 * height.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class ImageDto(
    val type: String?,
    @SerializedName("url_template")
    val url: String?,
    @SerializedName("original_width")
    val width: Int?,
    @SerializedName("original_height")
    val height: Int?
)
