package com.talnemex.v3.items

import com.talnemex.v3.dto.subscriptions.PlanDto
import java.io.Serializable

/**
 * The plans a product is sold by, in the server's order.
 */
data class ProductPlans(val plans: List<PlanItem>) : Serializable {
    /**
     * True when any plan starts with a free trial the user can have.
     */
    val hasTrial: Boolean get() = plans.any { it.trialDuration != null }

    companion object {
        fun fromDto(plans: List<PlanDto>?, promo: PromoCodeItem? = null) =
                ProductPlans(plans.orEmpty().map { PlanItem.fromDto(it, promo) })
    }
}
