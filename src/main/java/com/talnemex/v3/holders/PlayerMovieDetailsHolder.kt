/*
 * Shows a movie's details in a vertical list of rows: a header, the products, then a footer. The
 * click and bookmark callbacks are wired into the view holders registered on the adapter.
 * renderContent builds the rows from the movie content, or clears the adapter when the content is
 * null.
 */
package com.talnemex.v3.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.MovieDetailsFooterItem
import com.talnemex.v3.items.MovieDetailsHeaderItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.viewholders.MovieDetailsFooterViewHolder
import com.talnemex.v3.viewholders.MovieDetailsHeaderViewHolder
import com.talnemex.v3.viewholders.ProductViewHolder

class PlayerMovieDetailsHolder(
        rootView: View,
        addToBookmarks: () -> Unit,
        removeFromBookmarks: () -> Unit,
        onProductClick: (ProductItem) -> Unit,
        onPayButtonClick: (ProductItem) -> Unit,
        onTrailerClick: (TrailerItem) -> Unit
) {
    private val list: RecyclerView = rootView.findViewById(R.id.list)
    /**
     * Both bookmark callbacks go only to the header's view holder, and the trailer callback goes
     * only to the footer's.
     */
    private val adapter = DiffAdapter().apply {
        register(MovieDetailsHeaderItem::class, R.layout.item_vod_details_header, factory = { MovieDetailsHeaderViewHolder(it, addToBookmarks, removeFromBookmarks) })
        register(MovieDetailsFooterItem::class, R.layout.item_movie_details_footer, factory = { MovieDetailsFooterViewHolder(it, onTrailerClick) })
        register(ProductItem::class, R.layout.item_product_v2, factory = { ProductViewHolder(it, onProductClick, onPayButtonClick) })
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    /**
     * With a null content the products are ignored and the list is cleared.
     */
    fun renderContent(content: PlayerScreen.Content.Movie?, products: List<ProductItem>) {
        if (content == null) {
            adapter.clean()
        } else {
            // Header and footer are built whenever there is content, so the list has the products
            // plus two rows, or just header and footer when products is empty. None of these
            // elements can be null, so listOfNotNull drops nothing here.
            adapter.showItems(listOfNotNull(
                    MovieDetailsHeaderItem(content.item),
                    *products.toTypedArray(),
                    MovieDetailsFooterItem(content.item.info)
            ))
        }
    }

}
