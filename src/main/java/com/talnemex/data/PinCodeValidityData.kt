package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * Whether the PIN given is the account's PIN.
 */
data class PinCodeValidityData(
        @SerializedName("valid")
        val isValid: Boolean
)
