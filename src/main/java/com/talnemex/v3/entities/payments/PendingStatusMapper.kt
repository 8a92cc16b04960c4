/*
 * Wraps a timestamped nullable string as a Pending status and keeps the timestamp; a null string
 * stays null.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp

import rx.functions.Func1

internal object PendingStatusMapper : Func1<WithTimestamp<String?>, WithTimestamp<PaymentStatus.Pending?>> {
    override fun call(result: WithTimestamp<String?>): WithTimestamp<PaymentStatus.Pending?> {
        return WithTimestamp(result.timestamp, result.data?.let { PaymentStatus.Pending(it) })
    }
}
