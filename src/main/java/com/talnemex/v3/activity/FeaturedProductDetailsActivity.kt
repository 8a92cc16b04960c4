/*
 * Opens featured product details from whichever product data the intent carries, building one
 * ObserveFeaturedProductDetailsInteractor for the presenter and a view with a RouterImpl.
 */
package com.talnemex.v3.activity

import com.talnemex.kotlin.extensions.intent.getSerializable
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FeaturedProductDetailsPresenter
import com.talnemex.v3.view.FeaturedProductDetailsView

class FeaturedProductDetailsActivity : MvpActivity<FeaturedProductDetailsPresenter, FeaturedProductDetailsView>() {

    override fun createMvpPresenter(): FeaturedProductDetailsPresenter {
        val featuredProduct = intent.getSerializable<FeaturedProductFullItem>("featured_product")
        // Tries extras in order and stops at the first one present: "featured_product",
        // "featured_product_compact", "item", then the "id" string. Example: an intent with both
        // "item" and "id" uses the ProductItem branch.
        val interactor = featuredProduct?.let { ObserveFeaturedProductDetailsInteractor(it) }
                ?: intent.getSerializable<FeaturedProductCompactItem>("featured_product_compact")
                        ?.let { ObserveFeaturedProductDetailsInteractor(it) }
                ?: intent.getSerializable<ProductItem>("item")
                        ?.let { item ->
                            val description = intent.getSerializable<PromoCodeItem>("promo_description")
                            ObserveFeaturedProductDetailsInteractor(item, description)
                        }
                ?: intent.getStringExtra("id")?.let { ObserveFeaturedProductDetailsInteractor(it) }

        // When none of the four extras is present, interactor is null and the !! throws.
        return FeaturedProductDetailsPresenter(interactor!!)
    }

    override fun createMvpView(): FeaturedProductDetailsView {
        setContentView(R.layout.activity_featured_product_details)

        return FeaturedProductDetailsView(
                activity = this,
                router = RouterImpl(this, true)
        )
    }
}
