/*
 * Wraps a plan for id-keyed lists, reusing the plan's id as its own.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class PendingPaymentPlan(val plan: PlanItem) : WithId {
    override val id: String = plan.id
}
