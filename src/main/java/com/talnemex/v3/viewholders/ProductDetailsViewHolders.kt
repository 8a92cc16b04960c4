package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.FeaturedProductDescriptionItem
import com.talnemex.v3.items.FeaturedProductFooterItem
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.PendingPaymentPlan
import com.talnemex.v3.items.PlanItem

/**
 * The product's name and description.
 */
class ProductDescriptionViewHolder(itemView: View) : TypedViewHolder<FeaturedProductDescriptionItem>(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<TextView>(R.id.description)

    override fun bind(item: FeaturedProductDescriptionItem) {
        title.text = item.name
        description.text = item.description
        description.setVisible(!item.description.isNullOrEmpty())
    }
}

/**
 * The note at the bottom of the product page.
 */
class ProductFooterViewHolder(itemView: View) : TypedViewHolder<FeaturedProductFooterItem>(itemView) {
    private val text = itemView.findViewById<TextView>(R.id.text)

    override fun bind(item: FeaturedProductFooterItem) {
        text.text = item.text
    }
}

/**
 * A plan on sale: its name, price (with a promo code, the promo's) and trial; a click starts
 * buying it.
 */
class PlanViewHolder(itemView: View, onClick: (PlanItem) -> Unit) : TypedViewHolder<PlanItem>(itemView, onClick) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val price = itemView.findViewById<TextView>(R.id.price)
    private val trial = itemView.findViewById<TextView>(R.id.trial)

    override fun bind(item: PlanItem) {
        title.text = item.name
        // A promo's own price goes first, as on the promo's product list.
        price.text = if (item.hasDifferentPromoPrice()) item.promoPhase?.minFormattedPrice else item.formattedPrice
        val trialText = item.trialDuration?.formattedAlwaysKeepNumber?.let { resources.getString(R.string.trial_period, it) }
        trial.text = trialText
        trial.setVisible(trialText != null)
    }
}

/**
 * The plan whose payment waits for the server's answer.
 */
class PendingPlanViewHolder(itemView: View) : TypedViewHolder<PendingPaymentPlan>(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun bind(item: PendingPaymentPlan) {
        title.text = item.plan.name
    }
}

/**
 * The last payment of the product failed.
 */
class PaymentErrorViewHolder(itemView: View) : TypedViewHolder<PaymentStatus.Error>(itemView) {
    override fun bind(item: PaymentStatus.Error) {
    }
}
