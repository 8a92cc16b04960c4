/*
 * View holder for a saved payment card row: bind puts item.last4 into the payment_existing_card
 * string, and the delete button passes the bound card to onDelete.
 */
package com.talnemex.v3.adapters

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.lib.R
import com.talnemex.v3.items.CardItem

/**
 * A bound card row with a delete button.
 */
class CardViewHolder(itemView: View, private val onDelete: (CardItem) -> Unit) : TypedViewHolder<CardItem>(itemView) {
    private val number: TextView = itemView.findViewById(R.id.cardNumber)
    private val delete: View = itemView.findViewById(R.id.deleteCard)

    init {
        // The listener is set once and reads item at click time; while item is null, a tap does
        // nothing.
        delete.setOnClickListener { item?.let(onDelete) }
    }

    override fun bind(item: CardItem) {
        number.text = resources.getString(R.string.payment_existing_card, item.last4)
    }
}
