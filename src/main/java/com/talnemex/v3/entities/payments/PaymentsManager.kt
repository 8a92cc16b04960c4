/*
 * Runs payment and in-app purchase validation requests through ApiSubscriptions and hangs
 * side-effect callbacks on subscription, success and error. Each request is turned into a
 * Completable and wrapped with keepAliveWhenUnsubscribed. The product and plan given by the caller
 * are handed to those callbacks.
 */
package com.talnemex.v3.entities.payments

import com.talnemex.api.ApiSubscriptions
import com.talnemex.kotlin.extensions.rx.keepAliveWhenUnsubscribed
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem

import rx.Completable

object PaymentsManager {
    fun payImmediate(product: ProductItem, plan: PlanItem, method: PaymentMethodItem, invoiceId: String): Completable {
        // The payment method's runtime type picks the endpoint, and only the promo result goes
        // through PaymentObservableMapper. Any other method type throws at call time, before a
        // Completable exists.
        return when (method) {
            is OperatorPaymentMethodItem -> ApiSubscriptions().payOperator(invoiceId)
            is ExistingCardPaymentMethodItem -> ApiSubscriptions().payExistingCard(invoiceId, method.id)
            is PromoPaymentMethodItem -> ApiSubscriptions().payByPromo(invoiceId).map(PaymentObservableMapper)
            else -> throw IllegalArgumentException("Immediate payment is not supported")
        }
                .doOnSubscribe(PayImmediateOnSubscribe(product, plan))
                .doOnSuccess(PayImmediateOnSuccess(product, plan))
                .doOnError(PayImmediateOnError(product))
                .toCompletable()
                .keepAliveWhenUnsubscribed()
    }

    fun validateInApp(data: String, signature: String, product: ProductItem?, plan: PlanItem?): Completable {
        // The callbacks are attached only when both product and plan are non-null; otherwise
        // validation runs without them.
        return ApiSubscriptions().validateInApp(data, signature)
                .toSingle()
                .let { if (product != null && plan != null) it.doOnSubscribe(ValidateInAppOnSubscribe(product, plan)).doOnSuccess(ValidateInAppOnSuccess(product, plan)).doOnError(ValidateInAppOnError(product, plan)) else it }
                .toCompletable()
                .keepAliveWhenUnsubscribed()
    }
}
