package com.talnemex.v3.dto.subscriptions

import com.google.gson.annotations.SerializedName

/**
 * eligiblePhase is the phase this user would start with; inAppSku the Play store product, if the
 * plan is sold there.
 */
data class PlanDto(
        val id: String,
        val name: String?,
        val phases: List<PhaseDto>?,
        @SerializedName("eligible_phase")
        val eligiblePhase: PhaseDto?,
        @SerializedName("in_app_sku")
        val inAppSku: String?
)
