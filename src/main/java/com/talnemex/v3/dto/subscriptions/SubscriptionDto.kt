package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.ItemWithNameDto

/**
 * A subscription of the account. status is "active" while paid for; accessGranted stays true
 * while access lasts after that. Dates are the raw strings.
 */
data class SubscriptionDto(
        val id: String,
        val phase: PhaseDto?,
        val autorenew: Autorenew?,
        @SerializedName("expires_at")
        val expiresAt: String?,
        val cancellable: Boolean,
        val plan: Plan,
        val status: String,
        @SerializedName("access_granted")
        val accessGranted: Boolean
) {
    data class Autorenew(
            val autorenewable: Boolean?,
            @SerializedName("next_renew_date")
            val nextRenewDate: String?
    )

    data class Plan(
            val id: String,
            val product: ItemWithNameDto
    )
}
