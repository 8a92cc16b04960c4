package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * Pre-roll advertising for a content item: urlTemplate is the ad tag, preRollCount how many ads
 * play before the content.
 */
data class AdsData(
        @SerializedName("url_template")
        val urlTemplate: String?,
        @SerializedName("enabled")
        val isEnabled: Boolean,
        @SerializedName("pre_roll_count")
        val preRollCount: Int
)
