package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.SubscriptionItem

/**
 * A subscription of the user: product, state (renewal or expiry), current price and the days left;
 * a cancellable, renewing one can be cancelled with its button unless a cancellation is already on
 * its way. A click on the row goes to [onClick] when given.
 */
class SubscriptionViewHolder(
        itemView: View,
        onClick: ((SubscriptionItem) -> Unit)? = null,
        private val onUnsubscribe: (SubscriptionItem) -> Unit
) : TypedViewHolder<SubscriptionItem>(itemView, onClick) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val status = itemView.findViewById<TextView>(R.id.status)
    private val price = itemView.findViewById<TextView>(R.id.price)
    private val expiration = itemView.findViewById<TextView>(R.id.expiration)
    private val unsubscribe = itemView.findViewById<View>(R.id.unsubscribe)
    private val unsubscribing = itemView.findViewById<View>(R.id.unsubscribing)

    init {
        unsubscribe.setOnClickListener { item?.let(onUnsubscribe) }
    }

    override fun bind(item: SubscriptionItem) {
        title.text = item.product.name
        setText(status, item.createStatusMessage())
        setText(price, item.getCurrentPriceLabel())
        setText(expiration, item.getTrialExpirationLabel() ?: item.getExpirationLabel())
        unsubscribe.setVisible(item.cancelable && item.autoRenewable && !item.isUnsubscribing)
        unsubscribing.setVisible(item.isUnsubscribing)
    }

    private fun setText(view: TextView, text: String?) {
        view.text = text
        view.setVisible(!text.isNullOrEmpty())
    }
}
