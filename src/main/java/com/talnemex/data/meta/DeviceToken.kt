package com.talnemex.data.meta

import com.google.gson.annotations.SerializedName

/**
 * The token /v1/devices.json gives a registered device; it is sent as the Device-Token header.
 */
data class DeviceToken(
        @SerializedName("device_token")
        val deviceToken: String
)
