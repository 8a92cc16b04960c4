/*
 * Security switches of the account: whether a PIN and parental control are turned on.
 */
package com.talnemex.data

import com.google.gson.annotations.SerializedName

data class SecuritySettingsData(
        @SerializedName("pin_enabled")
        val pinEnabled: Boolean,
        @SerializedName("parental_control_enabled")
        val parentalControlEnabled: Boolean
)
