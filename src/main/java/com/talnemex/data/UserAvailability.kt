package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * Whether a username is still free to register; false means the user exists. Java reads it as
 * isAvailable().
 */
data class UserAvailability(
        @SerializedName("available")
        val isAvailable: Boolean
)
