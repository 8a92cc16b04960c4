package com.talnemex.v3.items.payments

import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import java.io.Serializable

/**
 * A payment finished on a page outside the app's screens (card form, cash instructions, outside
 * form or bank page): what is bought, how, the page's URL, the server's payment id once there is
 * one, and the amount charged now.
 */
data class IndirectPaymentItem(
        val product: ProductItem,
        val plan: PlanItem,
        val method: PaymentMethodItem,
        val paymentUrl: String?,
        val paymentId: String?,
        val amountToPay: MoneyDto?
) : Serializable
