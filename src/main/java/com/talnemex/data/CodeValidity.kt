package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * Whether a password reset code is right; Java reads it as isValid().
 */
data class CodeValidity(
        @SerializedName("valid")
        val isValid: Boolean
)
