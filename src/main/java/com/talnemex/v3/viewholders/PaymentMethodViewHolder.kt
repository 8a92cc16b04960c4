/*
 * Binds one payment method row: a localized name chosen by the method's concrete class, and a
 * price line taken from the selected plan. The plan is read through the plan lambda on each bind,
 * so rows show whatever plan it returns at that moment. Taps pass the method to onClick through
 * TypedViewHolder.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.CashPaymentMethod
import com.talnemex.v3.items.payments.ExistingCardPaymentMethodItem
import com.talnemex.v3.items.payments.ExternalPaymentMethod
import com.talnemex.v3.items.payments.InAppPaymentMethod
import com.talnemex.v3.items.payments.MellatNewCardPayment
import com.talnemex.v3.items.payments.NewCardPaymentMethod
import com.talnemex.v3.items.payments.OperatorPaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.items.payments.PromoPaymentMethodItem

/**
 * A way to pay: its name and the plan's price when paid this way (free at first when it starts
 * with a trial); a click picks it.
 */
class PaymentMethodViewHolder(
        itemView: View,
        private val plan: () -> PlanItem?,
        onClick: (PaymentMethodItem) -> Unit
) : TypedViewHolder<PaymentMethodItem>(itemView, onClick) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val price = itemView.findViewById<TextView>(R.id.price)

    override fun bind(item: PaymentMethodItem) {
        title.text = name(item)
        // A method with a trial duration shows the free_but text instead of a price. Otherwise the
        // price comes from the plan's primary phase for this method's type, and a null anywhere on
        // that chain leaves priceText null.
        val priceText = if (item.trialDuration != null) resources.getString(R.string.free_but)
        else plan()?.primaryPhase?.getFormattedPriceByMethod(item.type)
        price.text = priceText
        // The price view is shown only when some text was produced.
        price.setVisible(priceText != null)
    }

    /**
     * Branches are checked top to bottom, so if one class extends another listed later, the
     * earlier branch wins; an unmatched class shows its raw type string. The existing-card label
     * inserts last4, or "" when it is null.
     */
    private fun name(item: PaymentMethodItem): String = when (item) {
        is ExistingCardPaymentMethodItem -> resources.getString(R.string.payment_existing_card, item.last4.orEmpty())
        is MellatNewCardPayment -> resources.getString(R.string.payment_method_mellat)
        is NewCardPaymentMethod -> resources.getString(R.string.payment_method_new_card)
        is OperatorPaymentMethodItem -> resources.getString(R.string.payment_method_operator)
        is CashPaymentMethod -> resources.getString(R.string.payment_method_cash)
        is ExternalPaymentMethod -> resources.getString(R.string.payment_external)
        is PromoPaymentMethodItem -> resources.getString(R.string.payment_method_promo)
        is InAppPaymentMethod -> resources.getString(R.string.payment_method_in_app)
        else -> item.type
    }
}
