package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ProductItem

/**
 * A product that gives access to the content: its name opens its details, the button buys it (for
 * free when a plan has a trial). A product whose payment is pending cannot be bought again.
 */
class ProductViewHolder(
        itemView: View,
        onProductClick: (ProductItem) -> Unit,
        private val onBuyClick: (ProductItem) -> Unit
) : TypedViewHolder<ProductItem>(itemView, onProductClick) {
    private val name: TextView = itemView.findViewById(R.id.name)
    private val buy: TextView = itemView.findViewById(R.id.buy)

    init {
        buy.setOnClickListener { item?.let(onBuyClick) }
    }

    override fun bind(item: ProductItem) {
        name.text = item.name
        buy.isEnabled = !item.pending
        buy.setText(when {
            item.pending -> R.string.payment_pending
            item.productPlans.hasTrial -> R.string.subscribe_for_free
            else -> R.string.buy
        })
    }
}
