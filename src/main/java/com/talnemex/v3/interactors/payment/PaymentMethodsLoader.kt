package com.talnemex.v3.interactors.payment

import com.talnemex.api.ApiSubscriptions
import com.talnemex.v3.entities.payments.inapp.InAppBilling
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem
import rx.Single

/**
 * The ways the user can pay for a plan: the server's payment methods the plan has a price for (the
 * promo code only for a plan offered with one), and the store's in-app billing when the plan is
 * sold there and the billing service is available.
 */
internal object PaymentMethodsLoader {
    fun load(plan: PlanItem): Single<List<PaymentMethodItem>> =
            ApiSubscriptions().paymentMethods
                    .map { response ->
                        val serverMethods = response.data.orEmpty()
                                .mapNotNull { PaymentMethodItem.fromData(it, plan) }
                                .filter { plan.primaryPhase?.hasPriceByMethod(it.type) != false }
                                // A promo pays only with the promo code the user entered.
                                .filter { it !is PromoPaymentMethodItem || plan.promo != null }
                        val inApp = plan.inAppSku
                                ?.takeIf { InAppBilling.getServiceAvailable() }
                                ?.let { InAppPaymentMethod(it, plan.trialDuration) }
                        serverMethods + listOfNotNull(inApp)
                    }
                    .toSingle()
}
