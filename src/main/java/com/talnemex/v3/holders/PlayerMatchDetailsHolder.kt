/*
 * Shows a match's details in a vertical list. The adapter maps each item class to a layout and to
 * a view holder built with the given callbacks. renderContent turns the screen content and the
 * products into the ordered rows the adapter displays, or clears the adapter when there is no
 * content.
 */
package com.talnemex.v3.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.HighligtsSegment
import com.talnemex.v3.items.MatchDescriptionItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.MatchDescriptionViewHolder
import com.talnemex.v3.viewholders.MatchInfoViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.v3.viewholders.SegmentViewHolder

class PlayerMatchDetailsHolder(
        private val router: Router,
        rootView: View,
        onProductClick: (ProductItem) -> Unit,
        onPayButtonClick: (ProductItem) -> Unit,
        onReminderClick: (ProgramEventInfoItem) -> Unit
) {
    private val list: RecyclerView = rootView.findViewById(R.id.list)
    /**
     * Product rows get both product and pay callbacks, match info gets the reminder callback, and
     * the highlights row gets the router.
     */
    private val adapter = DiffAdapter().apply {
        register(ProductItem::class, R.layout.item_product_v2, factory = { ProductViewHolder(it, onProductClick, onPayButtonClick) })
        register(MatchInfoItem::class, R.layout.item_match_info, factory = { MatchInfoViewHolder(it, onReminderClick, null) })
        register(MatchDescriptionItem::class, R.layout.item_match_description, factory = { MatchDescriptionViewHolder(it) })
        register(HighligtsSegment::class, R.layout.item_collection, factory = { SegmentViewHolder<HighligtsSegment>(it, router) })
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // Runs after the adapter is attached and turns off the default animation for changed
        // items.
        list.disableDefaultChangeAnimation()
    }

    fun renderContent(content: PlayerScreen.Content.Match?, products: List<ProductItem>) {
        if (content == null) {
            adapter.clean()
        } else {
            // Uses the item's description unless it is blank (empty or whitespace only), then the
            // event's description. The result is null if there is no event or both are blank. For
            // example, " " with event description "Final" gives "Final".
            val description = content.item.description.takeIf { it.isNotBlank() }
                    ?: content.item.event?.description?.takeIf { it.isNotBlank() }
            // An empty highlights list gives no segment, so no highlights row is shown.
            val segment = content.item.highlights.takeIf { it.isNotEmpty() }
                    ?.let { HighligtsSegment(content.item.id, it) }
            // Rows come in this order: info, each product in the given order, the description,
            // then the highlights. listOfNotNull drops whichever of these is null.
            adapter.showItems(listOfNotNull(
                    content.item.info,
                    *products.toTypedArray(),
                    description?.let { MatchDescriptionItem(content.item.id, it) },
                    segment
            ))
        }
    }
}
