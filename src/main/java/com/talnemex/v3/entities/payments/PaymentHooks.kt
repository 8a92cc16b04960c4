package com.talnemex.v3.entities.payments

import com.google.gson.Gson
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.v3.dto.subscriptions.PaymentDto
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1

/**
 * A payment paid at once was sent: the product is pending on this plan.
 */
internal class PayImmediateOnSubscribe(private val product: ProductItem, private val plan: PlanItem) : Action0 {
    override fun call() {
        AnalyticsManager.initiatePurchase(product.id)
        PaymentStatusManager.setStatus(product.id, PaymentStatus.Pending(plan.id))
    }
}

/**
 * The server answered the payment: paid, failed or still waiting.
 */
internal class PayImmediateOnSuccess(private val product: ProductItem, private val plan: PlanItem) : Action1<PaymentDto> {
    override fun call(payment: PaymentDto) = PaymentStatusManager.onPaymentAnswered(product.id, plan.id, payment)
}

internal class PayImmediateOnError(private val product: ProductItem) : Action1<Throwable> {
    override fun call(error: Throwable) = PaymentStatusManager.setStatus(product.id, PaymentStatus.Error(product.id))
}

/**
 * The promo payment's untyped answer read as a payment.
 */
internal object PaymentObservableMapper : Func1<Any, PaymentDto> {
    private val gson = Gson()
    override fun call(data: Any): PaymentDto = gson.fromJson(gson.toJsonTree(data), PaymentDto::class.java)
}

/**
 * A store purchase was sent to the server for validation: the product is pending on this plan.
 */
internal class ValidateInAppOnSubscribe(private val product: ProductItem, private val plan: PlanItem) : Action0 {
    override fun call() {
        AnalyticsManager.initiatePurchase(product.id)
        PaymentStatusManager.setStatus(product.id, PaymentStatus.Pending(plan.id))
    }
}

/**
 * The server checked the store purchase: validated makes the product bought, not validated a
 * failure; while its check goes on the product is left to the subscriptions, which are reloaded.
 */
internal class ValidateInAppOnSuccess(private val product: ProductItem, private val plan: PlanItem) : Action1<OneItemResponse<InAppValidationData>> {
    override fun call(response: OneItemResponse<InAppValidationData>) = when (response.data.status) {
        "validated" -> PaymentStatusManager.onPaymentFinished(product.id, PaymentStatusManager.PaymentState.SUCCEEDED)
        "not_validated" -> PaymentStatusManager.onPaymentFinished(product.id, PaymentStatusManager.PaymentState.FAILED)
        else -> {
            PaymentStatusManager.setStatus(product.id, PaymentStatus.Idle)
            SubscriptionsManager.onSubscriptionsChanged()
        }
    }
}

internal class ValidateInAppOnError(private val product: ProductItem, private val plan: PlanItem) : Action1<Throwable> {
    override fun call(error: Throwable) = PaymentStatusManager.onPaymentFinished(product.id, PaymentStatusManager.PaymentState.FAILED)
}
