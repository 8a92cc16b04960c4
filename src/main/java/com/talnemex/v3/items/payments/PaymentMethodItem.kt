package com.talnemex.v3.items.payments

import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.difflist.WithId
import com.talnemex.v3.items.PeriodItem
import com.talnemex.v3.items.PlanItem
import java.io.Serializable

/**
 * A way to pay for a plan. [type] is the payment method type the server knows it by (invoices and
 * per-method prices use it); [trialDuration] is the free trial the plan starts with when paid this
 * way, or null.
 */
abstract class PaymentMethodItem(
        val type: String,
        val trialDuration: PeriodItem?
) : WithId, Serializable {

    override val id: String get() = type

    override fun equals(other: Any?): Boolean =
            other is PaymentMethodItem && other.javaClass == javaClass && other.id == id && other.trialDuration == trialDuration

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "${javaClass.simpleName}($id)"

    companion object {
        const val TYPE_OPERATOR = "operator"
        const val TYPE_EXISTING_CARD = "card"
        const val TYPE_NEW_CARD = "new_card"
        const val TYPE_MELLAT = "mellat"
        const val TYPE_CASH = "cash"
        const val TYPE_EXTERNAL = "external"
        const val TYPE_PROMO = "promo"
        const val TYPE_IN_APP = "in_app"

        /**
         * The method the server offers, with the plan's trial when the plan has one; null for a
         * type this app cannot pay with.
         */
        fun fromData(data: PaymentMethodData, plan: PlanItem): PaymentMethodItem? {
            val trial = plan.trialDuration
            return when (data.type) {
                TYPE_OPERATOR -> OperatorPaymentMethodItem(trial)
                TYPE_EXISTING_CARD -> ExistingCardPaymentMethodItem(data.id, data.last4, trial)
                TYPE_NEW_CARD -> NewCardPaymentMethod(trial)
                TYPE_MELLAT -> MellatNewCardPayment(trial)
                TYPE_CASH -> CashPaymentMethod(trial)
                TYPE_EXTERNAL -> ExternalPaymentMethod(trial)
                TYPE_PROMO -> PromoPaymentMethodItem()
                else -> null
            }
        }
    }
}

/**
 * Paid at once from the phone operator's account.
 */
class OperatorPaymentMethodItem(trialDuration: PeriodItem?) : PaymentMethodItem(TYPE_OPERATOR, trialDuration)

/**
 * Paid at once with a card the user already bound; [cardId] is the server's payment method id.
 */
class ExistingCardPaymentMethodItem(
        val cardId: String,
        val last4: String?,
        trialDuration: PeriodItem?
) : PaymentMethodItem(TYPE_EXISTING_CARD, trialDuration) {
    override val id: String get() = cardId
}

/**
 * Paid on the card form page of the payment gateway, binding the card.
 */
open class NewCardPaymentMethod(trialDuration: PeriodItem?, type: String = TYPE_NEW_CARD) :
        PaymentMethodItem(type, trialDuration)

/**
 * A new card paid on the Mellat bank's own page, opened in the browser.
 */
class MellatNewCardPayment(trialDuration: PeriodItem?) : NewCardPaymentMethod(trialDuration, TYPE_MELLAT)

/**
 * Paid in cash following the instructions page.
 */
class CashPaymentMethod(trialDuration: PeriodItem?) : PaymentMethodItem(TYPE_CASH, trialDuration)

/**
 * Paid on an outside payment form.
 */
class ExternalPaymentMethod(trialDuration: PeriodItem?) : PaymentMethodItem(TYPE_EXTERNAL, trialDuration)

/**
 * Paid by the promo code the user entered.
 */
class PromoPaymentMethodItem : PaymentMethodItem(TYPE_PROMO, null)

/**
 * Paid through the store's in-app billing; [product] is the store's product id (SKU) of the plan.
 */
class InAppPaymentMethod(val product: String, trialDuration: PeriodItem?) : PaymentMethodItem(TYPE_IN_APP, trialDuration)
