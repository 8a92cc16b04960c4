/*
 * Gson model of a channel offered for recommendations, with its name, synopsis and an optional
 * preview image.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * preview is read from the "live_preview" key and is null when that key is absent.
 */
class LeanbackRecommendationsChannelDto(val id: String,
                                        val name: String,
                                        val synopsis: String,
                                        @SerializedName("live_preview")
                                        val preview: ImageDto?)
