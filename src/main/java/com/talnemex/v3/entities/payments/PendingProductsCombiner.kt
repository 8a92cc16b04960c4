/*
 * Merges three timestamped pending-payment lists into one. It keeps the latest timestamp and joins
 * the data as subscriptions, then vods, then tvod events. For example, timestamps 5, 9 and 7 give
 * 9. Duplicate entries are kept.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.v3.entities.payments.pendings.PendingPayment
import com.talnemex.v3.items.WithTimestamp

import rx.functions.Func3

internal object PendingProductsCombiner : Func3<WithTimestamp<List<PendingPayment>>, WithTimestamp<List<PendingPayment>>, WithTimestamp<List<PendingPayment>>, WithTimestamp<List<PendingPayment>>> {
    override fun call(
            subscriptions: WithTimestamp<List<PendingPayment>>,
            vods: WithTimestamp<List<PendingPayment>>,
            tvodEvents: WithTimestamp<List<PendingPayment>>): WithTimestamp<List<PendingPayment>> {
        return WithTimestamp(maxOf(subscriptions.timestamp, maxOf(vods.timestamp, tvodEvents.timestamp)), subscriptions.data + vods.data + tvodEvents.data)
    }
}
