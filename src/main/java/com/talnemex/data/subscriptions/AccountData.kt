/*
 * Holds an account's email and postal address, which Gson reads from the JSON keys named in the
 * annotations; every field may be null.
 */
package com.talnemex.data.subscriptions

import com.google.gson.annotations.SerializedName

data class AccountData(
        @SerializedName("email") val email: String?,
        @SerializedName("address_country") val country: String?,
        @SerializedName("address_postcode") val postcode: String?,
        @SerializedName("address_street") val street: String?,
        @SerializedName("address_city") val city: String?
)
