package com.talnemex.v3.entities.payments

import com.talnemex.analytics.AnalyticsManager
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.entities.payments.pendings.ExternalPendingsManager
import com.talnemex.v3.entities.utils.AuthStatus
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.WithTimestamp
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Where buying each product stands for the current user, with the time it last changed: payments
 * the app made itself, joined with the outside payments still waiting for an answer. Products it
 * knows nothing about are Idle.
 */
object PaymentStatusManager {

    /**
     * How the server says a payment ended.
     */
    enum class PaymentState { PENDING, SUCCEEDED, FAILED }

    private val statuses = BehaviorSubject.create(WithTimestamp<Map<String, PaymentStatus>>(data = emptyMap()))

    init {
        AuthStatus.observeUserChanges().subscribeBy { statuses.onNext(WithTimestamp(data = emptyMap())) }
    }

    fun observeProductsStatuses(): Observable<WithTimestamp<Map<String, PaymentStatus>>> =
            Observable.combineLatest(
                    statuses,
                    ExternalPendingsManager.observePendings().map(PendingsByProductMapper)
            ) { own, pendings ->
                WithTimestamp(maxOf(own.timestamp, pendings.timestamp), own.data + pendings.data)
            }

    fun observeProductStatus(productId: String): Observable<WithTimestamp<PaymentStatus>> =
            Observable.combineLatest(
                    statuses,
                    ExternalPendingsManager.observePendings()
                            .map { WithTimestamp(it.timestamp, it.data.lastOrNull { pending -> pending.productId == productId }?.planId) }
                            .map(PendingStatusMapper)
            ) { own, pending ->
                WithTimestamp(maxOf(own.timestamp, pending.timestamp), pending.data ?: own.data[productId] ?: PaymentStatus.Idle)
            }.distinctUntilChanged()

    /**
     * The product's status now; an outside payment still waiting counts as Pending.
     */
    fun getStatus(productId: String): PaymentStatus =
            ExternalPendingsManager.observePendings().take(1).toBlocking().first().data
                    .lastOrNull { it.productId == productId }
                    ?.let { PaymentStatus.Pending(it.planId) }
                    ?: statuses.value.data[productId]
                    ?: PaymentStatus.Idle

    @Synchronized
    fun setStatus(productId: String, status: PaymentStatus) {
        statuses.onNext(WithTimestamp(data = statuses.value.data + (productId to status)))
    }

    /**
     * A payment is "pending" until the gateway answers "paid" or "failed".
     */
    fun parsePaymentState(payment: PaymentDto): PaymentState = when (payment.status) {
        "paid" -> PaymentState.SUCCEEDED
        "failed" -> PaymentState.FAILED
        else -> PaymentState.PENDING
    }

    /**
     * A payment's answer: paid makes the product Subscribed and reloads the subscriptions, a
     * failure shows the error, and a payment still waiting is followed until it ends.
     */
    fun onPaymentAnswered(productId: String, planId: String, payment: PaymentDto) {
        when (val state = parsePaymentState(payment)) {
            PaymentState.PENDING -> {
                setStatus(productId, PaymentStatus.Pending(planId))
                ExternalPendingsManager.registerPendingPayment(payment.id, productId, planId)
            }
            else -> onPaymentFinished(productId, state)
        }
    }

    fun onPaymentFinished(productId: String, state: PaymentState) {
        when (state) {
            PaymentState.SUCCEEDED -> {
                AnalyticsManager.completePurchase(productId)
                setStatus(productId, PaymentStatus.Subscribed)
                SubscriptionsManager.onSubscriptionsChanged()
            }
            PaymentState.FAILED -> setStatus(productId, PaymentStatus.Error(productId))
            PaymentState.PENDING -> {}
        }
    }
}
