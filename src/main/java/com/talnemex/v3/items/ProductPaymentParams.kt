package com.talnemex.v3.items

import com.talnemex.v3.items.payments.PaymentMethodItem

/**
 * What the payment flow is asked to buy, and which of its steps the user has already passed:
 * [acceptanceAccepted] the price, [warningAccepted] the plans that buying cancels, [pinChecked] the
 * PIN. Without a [plan] the product page is shown; without a [method] the payment methods.
 */
data class ProductPaymentParams(
        val product: ProductItem,
        val plan: PlanItem? = null,
        val promo: PromoCodeItem? = null,
        val acceptanceAccepted: Boolean = false,
        val warningAccepted: Boolean = false,
        val pinChecked: Boolean = false,
        val method: PaymentMethodItem? = null,
        val openMyLibraryAfterPayment: Boolean = false
)
