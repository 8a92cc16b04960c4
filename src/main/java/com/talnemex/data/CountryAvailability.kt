package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * Whether the service may be used in the country the request comes from.
 */
data class CountryAvailability(
        @SerializedName("available")
        val isAvailable: Boolean,
        val country: String?
)
