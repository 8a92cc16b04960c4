/*
 * Tracks outside payments that are waiting for an answer and polls the server about them. The list
 * lives in a BehaviorSubject, and each change gets a new WithTimestamp. registerPendingPayment
 * adds an entry and starts a single interval poll. On each tick every entry is checked; an answer
 * other than pending removes that entry and reports the outcome to PaymentStatusManager. Polling
 * stops when the list becomes empty or when the user changes.
 */
package com.talnemex.v3.entities.payments.pendings

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.utils.LogTv
import com.talnemex.v3.entities.payments.PaymentStatusManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Payments made on outside pages (card form, cash, bank page) until the server tells how they
 * ended. While any is pending, each is asked for every [POLL_INTERVAL_SEC] seconds; an answer
 * ends it and is handed to [PaymentStatusManager].
 */
object ExternalPendingsManager {
    private const val POLL_INTERVAL_SEC = 10L

    private val pendings = BehaviorSubject.create(WithTimestamp<List<PendingPayment>>(data = emptyList()))
    /**
     * The running poll, or null when none runs. It is read and written only inside synchronized
     * methods, so at most one poll exists at a time.
     */
    private var polling: Subscription? = null

    init {
        AuthStatus.observeUserChanges().subscribeBy { clear() }
    }

    fun observePendings(): Observable<WithTimestamp<List<PendingPayment>>> = pendings

    /**
     * A payment registered again replaces the earlier entry with the same id.
     */
    @Synchronized
    fun registerPendingPayment(paymentId: String, productId: String, planId: String) {
        // For example, registering p1 twice leaves a single p1 entry, now at the end of the list.
        val list = pendings.value.data.filter { it.paymentId != paymentId } + PendingPayment(paymentId, productId, planId)
        pendings.onNext(WithTimestamp(data = list))
        startPollingIfNeeded()
    }

    @Synchronized
    private fun remove(payment: PendingPayment) {
        val list = pendings.value.data.filter { it.paymentId != payment.paymentId }
        pendings.onNext(WithTimestamp(data = list))
        if (list.isEmpty()) {
            polling?.unsubscribe()
            polling = null
        }
    }

    @Synchronized
    private fun clear() {
        polling?.unsubscribe()
        polling = null
        pendings.onNext(WithTimestamp(data = emptyList()))
    }

    @Synchronized
    private fun startPollingIfNeeded() {
        if (polling == null) {
            // The first check comes after 10 seconds, not at once. Each tick reads the list as it
            // is at that moment, so payments already removed are not asked about again.
            polling = Observable.interval(POLL_INTERVAL_SEC, TimeUnit.SECONDS)
                    .subscribeBy { pendings.value.data.forEach { check(it) } }
        }
    }

    private fun check(payment: PendingPayment) {
        ApiSubscriptions().getPayment(payment.paymentId).subscribeOn(Schedulers.io()).subscribeBy(
                onError = { LogTv.e(this, it) },
                onSuccess = { dto ->
                    val status = PaymentStatusManager.parsePaymentState(dto)
                    if (status != PaymentStatusManager.PaymentState.PENDING) {
                        // The entry is removed before the outcome is reported, so the status
                        // combined by PaymentStatusManager no longer shows this payment as
                        // Pending.
                        remove(payment)
                        PaymentStatusManager.onPaymentFinished(payment.productId, status)
                    }
                })
    }
}
