/*
 * Turns a timestamped list of pending payments into a map from productId to Pending(planId) and
 * keeps the timestamp. If a productId appears twice, the later entry wins.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.v3.entities.payments.pendings.PendingPayment
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp

import rx.functions.Func1

internal object PendingsByProductMapper : Func1<WithTimestamp<List<PendingPayment>>, WithTimestamp<Map<String, PaymentStatus.Pending>>> {
    override fun call(result: WithTimestamp<List<PendingPayment>>): WithTimestamp<Map<String, PaymentStatus.Pending>> {
        return WithTimestamp(result.timestamp, result.data.associate { pendingPayment ->
            pendingPayment.productId to PaymentStatus.Pending(pendingPayment.planId)
        })
    }
}
