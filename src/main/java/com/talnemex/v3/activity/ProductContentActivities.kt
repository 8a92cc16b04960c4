package com.talnemex.v3.activity

import com.talnemex.v3.interactors.products.GetChannelsByProductInteractor
import com.talnemex.v3.interactors.products.GetMoviesByProductInteractor
import com.talnemex.v3.interactors.products.GetSeriesByProductInteractor

/**
 * All the channels of a product.
 */
class ChannelsByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetChannelsByProductInteractor()
}

/**
 * All the movies of a product.
 */
class MoviesByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetMoviesByProductInteractor()
}

/**
 * All the series of a product.
 */
class SeriesByProductActivity : ProductItemsActivityBase() {
    override fun getInteractor() = GetSeriesByProductInteractor()
}
