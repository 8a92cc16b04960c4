package com.talnemex.v3.items.params

import java.io.Serializable

/**
 * Pages the content of one product, by default 30 per request.
 */
data class ProductItemsParams(
        val productId: String,
        val offset: Int = 0,
        val limit: Int = 30
) : Serializable
