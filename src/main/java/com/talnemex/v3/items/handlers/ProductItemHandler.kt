package com.talnemex.v3.items.handlers

import com.talnemex.v3.items.ProductItem

/**
 * Clicks on a product row: the row opens the product, its price starts buying it.
 */
interface ProductItemHandler {
    fun onProductClick(item: ProductItem)
    fun onPriceClick(item: ProductItem)
}
